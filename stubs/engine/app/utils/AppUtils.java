// Stand-in for the maker's engine library app helper (engine.app.utils.AppUtils): share the app,
// the maker's other apps and feedback as Android intents, and the first-run terms line.
package engine.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AppUtils {
    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                "Download this cool app from https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void openMoreApps(Activity activity) {
        // The maker's store page: its name is the second part of the package name.
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:"
                + activity.getPackageName().split("\\.")[1])));
    }

    public void sendFeedback(Activity activity) {
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT,
                "Feedback: " + activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
    }

    public void setupTermsLayout(Activity activity, LinearLayout layout, boolean firstTime) {
        layout.setVisibility(firstTime ? View.VISIBLE : View.GONE);
        if (firstTime && layout.getChildCount() == 0) {
            TextView terms = new TextView(activity);
            terms.setText("By continuing you agree to the Terms of Service and the Privacy Policy");
            layout.addView(terms);
        }
    }

    private void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }
}
