// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// An ad size in density-independent pixels.
package d.b.b.b.a;

public class f_2 {
    public static final f_2 q = new f_2(0, 0);

    public final int width;
    public final int height;
    public boolean d_5;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
