/*
 * Opens a link that MainActivity routes away from the navigation component's own deep-link
 * handling. A link that a screen of the app's navigation graph takes is navigated to in the app,
 * on top of the current screen; any other link (the site-only pages such as api, admin, files or
 * sitemap.xml) goes to a web browser. The browser is chosen through a selector, because a plain
 * VIEW intent for the site's own host would come back to this app.
 */
package links;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.navigation.NavController;

import ru.brarodex.app.MainActivity;

public final class LinkOpener {
    private LinkOpener() {
    }

    public static void open(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        NavController nav = activity instanceof MainActivity ? ((MainActivity) activity).navController : null;
        if (nav != null && nav.getGraph().hasDeepLink(uri)) {
            nav.navigate(uri);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setSelector(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app declares itself a browser: let the user pick any app for the link.
            activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
        }
    }
}
