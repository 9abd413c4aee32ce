// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// Hands the manager's initialization status to a listener.
package d.b.b.b.e.a;

import d.b.b.b.a.v.c_2;

public class m1 implements Runnable {
    public final p1 a;
    public final c_2 b;

    public m1(p1 manager, c_2 listener) {
        a = manager;
        b = listener;
    }

    @Override
    public void run() {
        b.a(a.g);
    }
}
