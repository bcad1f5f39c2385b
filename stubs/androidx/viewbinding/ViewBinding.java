// Stand-in for androidx.viewbinding.ViewBinding (AndroidX view binding), which the registry does
// not serve: the interface that the hand-written binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
