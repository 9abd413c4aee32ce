// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The SDK's main-thread handler.
package d.b.b.b.e.a;

import android.os.Handler;
import android.os.Looper;

public class im {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
