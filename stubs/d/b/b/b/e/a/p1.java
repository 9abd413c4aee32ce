// Stand-in for the Google Mobile Ads SDK, which is not served: no ad service is reached.
// The settings manager that initialization runs through.
package d.b.b.b.e.a;

import android.content.Context;
import android.os.RemoteException;

import d.b.b.b.a.v.b_2;
import d.b.b.b.a.v.c_2;

import java.util.ArrayList;

public class p1 {
    private static p1 instance;

    public final Object b = new Object();
    public final ArrayList<c_2> a_4 = new ArrayList<>();
    public boolean d_5;
    public boolean e;
    public Client c;
    public b_2 g;

    public static synchronized p1 a() {
        if (instance == null) {
            instance = new p1();
        }
        return instance;
    }

    // The SDK version; the stand-in's does not end in "0".
    public String b() {
        return "0.0.1";
    }

    public void c() {
    }

    public void d(Context context) {
        if (c == null) {
            c = new Client();
        }
    }

    // The manager's link to the ad service, a remote one: there is none, so its calls do nothing.
    public static class Client {
        public void m2(o1 callback) throws RemoteException {
        }

        public void f1(yc adapterProvider) throws RemoteException {
        }

        public void b() throws RemoteException {
        }

        public void f2(String adUnitId, d.b.b.b.c.b_2<?> context) throws RemoteException {
        }
    }
}
