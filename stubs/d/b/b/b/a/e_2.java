// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The ad request and its builder.
package d.b.b.b.a;

public class e_2 {
    public e_2(a builder) {
    }

    public static class a {
    }
}
