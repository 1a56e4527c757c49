// Stand-in for the crash-report SDK's entry point, which the app calls as a.a.a.a.c_2:
// a(context, kits...) starts the SDK with its kits (here the crash kit com.a.a.a_2).
// Nothing is sent anywhere; the kit keeps what is reported (see com.a.a.a_2).
package a.a.a.a;

import android.content.Context;

import com.a.a.a_2;

public class c_2 {

    public static void a(Context context, a_2... kits) {
        for (a_2 kit : kits) {
            kit.start(context.getApplicationContext());
        }
    }
}
