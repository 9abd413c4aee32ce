// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The mediation adapter registry.
package d.b.b.b.e.a;

import android.content.Context;

public class uc {
    public static uc b;

    public void a(Context context, String adUnitId) {
    }
}
