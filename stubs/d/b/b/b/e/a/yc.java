// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The mediation adapter provider handed to the manager's client.
package d.b.b.b.e.a;

public class yc {
}
