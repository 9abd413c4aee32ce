// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// Holds the flag reader.
package d.b.b.b.e.a;

public class bt2 {
    public static final bt2 j = new bt2();

    public final Flags f = new Flags();

    public static class Flags {
        public <T> T a(t2<T> flag) {
            return flag.a;
        }
    }
}
