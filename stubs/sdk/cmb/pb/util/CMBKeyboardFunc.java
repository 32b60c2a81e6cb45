package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the China Merchants Bank (CMB) secure keyboard SDK (no registry serves it). Billing
 * stand-in: it handles no payment URL (HandleUrlCall answers false), so nothing is ever paid.
 */
public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
