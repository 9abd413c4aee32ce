// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The initialization status handed to an initialization listener.
package d.b.b.b.a.v;

public interface b_2 {
}
