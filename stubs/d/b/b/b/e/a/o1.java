// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The initialization callback registered with the manager's client.
package d.b.b.b.e.a;

public class o1 {
    public final p1 a;

    public o1(p1 manager) {
        a = manager;
    }
}
