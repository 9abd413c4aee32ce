// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The listener told when initialization completes.
package d.b.b.b.a.v;

public interface c_2 {
    void a(b_2 initializationStatus);
}
