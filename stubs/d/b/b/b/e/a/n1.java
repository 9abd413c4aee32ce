// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The initialization status used when initialization is unavailable.
package d.b.b.b.e.a;

import d.b.b.b.a.v.b_2;

public class n1 implements b_2 {
    public final p1 a;

    public n1(p1 manager) {
        a = manager;
    }
}
