/*
 * Resolves hostnames for OkHttp through dnsjava so that a failed lookup of either API host can
 * still return a fixed address. The first call to lookup runs init once. init parses the fixed
 * address that matches that first hostname, if there is one, into a field. It then installs, as
 * the process-wide dnsjava default, a resolver that combines the previous default with two more
 * servers. Later failures that have no fixed address are reported to Sentry and rethrown.
 */
package online.jaldano.groupemutuel.modules.network;

import android.util.Log;

import io.sentry.Sentry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;

public class GMDns implements Dns {

  /**
   * Set only by init, from the first hostname passed to lookup; it stays null when that hostname
   * is neither API host or its literal could not be parsed, and the fallback below then throws.
   */
  private InetAddress mApiStaticIpAddress;
  /**
   * Set before any of init's work, so a failure inside init is not retried on later lookups.
   */
  private boolean     mInitialized;

  private static final String LIVE_API_HOST = "live-api.example";
  private static final String STA_API_HOST  = "staging-api.example";
  private static final String LIVE_API_IP   = "203.0.113.10";
  private static final String STA_API_IP    = "203.0.113.20";

  @Override
  public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
    if (!mInitialized) {
      init(hostname);
    }

    try {
      // A singleton list: one address is returned even when the name has several records.
      return Collections.singletonList(Address.getByName(hostname));
    } catch (UnknownHostException error) {
      // API hosts fall back to their fixed address when resolution fails
      InetAddress staticAddress = null;

      if (LIVE_API_HOST.equals(hostname)) {
        staticAddress = mApiStaticIpAddress;
      } else if (STA_API_HOST.equals(hostname)) {
        staticAddress = mApiStaticIpAddress;
      }

      if (staticAddress != null) {
        return Collections.singletonList(staticAddress);
      } else {
        // The added cause carries the message into the Sentry report and to the caller that gets
        // the rethrown exception.
        error.initCause(new Exception("GMDns: Couldn't use ISP default"));

        Sentry.addBreadcrumb("GMDns: Couldn't use ISP default");
        Sentry.captureException(error);

        throw error;
      }

    }
  }

  private void init(final String hostname) {
    if (mInitialized) return;

    mInitialized = true;

    try {
      // Staying empty means the hostname is neither API host, which leaves the field null.
      String apiAddress = "";

      if (hostname.equals(LIVE_API_HOST)) {
        apiAddress = LIVE_API_IP;
      } else if (hostname.equals(STA_API_HOST)) {
        apiAddress = STA_API_IP;
      }

      if (!apiAddress.isEmpty()) {
        // The value is an IP literal, so getByName parses it without a network query.
        mApiStaticIpAddress = InetAddress.getByName(apiAddress);
      }
    } catch (UnknownHostException ex) {
      ex.initCause(new Exception("GMDns: Couldn't initialize static Live IP address"));

      Sentry.addBreadcrumb("GMDns: Couldn't initialize static Live IP address");
      Sentry.captureException(ex);

      Log.e("DNS", "GMDns: Couldn't initialize static Live IP address", ex);
    }

    try {
      // The previous default is kept in the combined list next to the two added servers.
      final Resolver defaultR  = Lookup.getDefaultResolver();
      // The setting gmdns.resolver points both public resolvers at another server, e.g. this machine.
      final Resolver resolver1 = new SimpleResolver(System.getProperty("gmdns.resolver", "8.8.8.8"));
      final Resolver resolver2 = new SimpleResolver(System.getProperty("gmdns.resolver", "8.8.4.4"));

      final Resolver[] resolvers = {
        defaultR, resolver1, resolver2
      };

      final ExtendedResolver extended = new ExtendedResolver(resolvers);

      // Replaces dnsjava's default for the whole process, not just for this instance.
      Lookup.setDefaultResolver(extended);
    } catch (UnknownHostException ex) {
      ex.initCause(new Exception("GMDns: Couldn't initialize resolvers"));

      Sentry.addBreadcrumb("GMDns: Couldn't initialize resolvers");
      Sentry.captureException(ex);

      Log.e("DNS", "GMDns: Couldn't initialize resolvers", ex);
    }
  }
}
