// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// A wrapper that hands an object to the SDK.
package d.b.b.b.c;

public class b_2<T> {
    public final T a;

    public b_2(T object) {
        a = object;
    }
}
