// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The SDK's logger.
package d.b.b.b.a.u;

import android.util.Log;

public class a {
    public static void m3(String message) {
        Log.i("Ads", message);
    }

    public static void K3(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
