/*
 * Declares an empty final class with no fields or methods.
 */
package online.jaldano.groupemutuel.modules.network;

public final class NetworkModule$$ExternalSyntheticBackport0 {
}
