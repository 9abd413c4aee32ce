// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The feature flags: with no ad service, initialization stays off.
package d.b.b.b.e.a;

import android.content.Context;

public class b3 {
    public static final t2<Boolean> Y2 = new t2<>(false);

    public static void a(Context context) {
    }
}
