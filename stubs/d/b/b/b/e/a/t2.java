// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// A feature flag with its default value.
package d.b.b.b.e.a;

public class t2<T> {
    public final T a;

    public t2(T defaultValue) {
        a = defaultValue;
    }
}
