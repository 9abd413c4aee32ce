// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The banner view: a plain placeholder with a word on it, as tall as its ad size.
package d.b.b.b.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class h_2 extends TextView {
    public h_2(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.parseColor("#FFD54F"));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f_2 adSize) {
        setMinHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    // Loads an ad: there is no ad service, so the placeholder stays.
    public void a(e_2 adRequest) {
    }
}
