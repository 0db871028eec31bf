/*
 * Runnable that opens one external link from the settings screen, chosen by an action code. Codes
 * 0, 1 and 2 open the about, privacy and terms pages through openUrl. Code 3 opens the feedback
 * link and any other value opens the bot link, both through openTelegram. Each branch starts from
 * a built-in default and swaps in the matching Bootstrap field only when both the bootstrap and
 * its links or bot object are non-null. The action therefore still opens a default link when no
 * bootstrap is given.
 */
package app.profile;

import app.util.ViewUtils;
import ru.brarodex.app.data.model.Bootstrap;
import ru.brarodex.app.ui.me.SettingsFragment;

public final class SettingsLinkAction implements Runnable {
    public final SettingsFragment fragment;
    public final Bootstrap bootstrap;
    public final int action;

    @Override // java.lang.Runnable
    public final void run() {
        String url;
        switch (this.action) {
            case 0:
                SettingsFragment settingsFragment = this.fragment;
                Bootstrap bootstrap = this.bootstrap;
                String str = "https://app.example/about";
                // If either the bootstrap or its links object is null, the built-in default is
                // kept.
                if (bootstrap != null) {
                    Bootstrap.Links links = bootstrap.links;
                    if (links != null) {
                        str = links.about;
                    }
                }
                ViewUtils.openUrl(settingsFragment.requireContext(), str);
                return;
            case 1:
                SettingsFragment settingsFragment2 = this.fragment;
                Bootstrap bootstrap2 = this.bootstrap;
                String str2 = "https://app.example/privacy";
                // The same two-level null check is used here, this time reading the privacy field.
                if (bootstrap2 != null) {
                    Bootstrap.Links links2 = bootstrap2.links;
                    if (links2 != null) {
                        str2 = links2.privacy;
                    }
                }
                ViewUtils.openUrl(settingsFragment2.requireContext(), str2);
                return;
            case 2:
                SettingsFragment settingsFragment3 = this.fragment;
                Bootstrap bootstrap3 = this.bootstrap;
                url = "https://app.example/terms";
                // The same two-level null check is used here, this time reading the terms field.
                if (bootstrap3 != null) {
                    Bootstrap.Links links3 = bootstrap3.links;
                    if (links3 != null) {
                        url = links3.terms;
                    }
                }
                ViewUtils.openUrl(settingsFragment3.requireContext(), url);
                return;
            case 3:
                SettingsFragment settingsFragment4 = this.fragment;
                Bootstrap bootstrap4 = this.bootstrap;
                String str3 = "https://t.me/example_contact";
                if (bootstrap4 != null) {
                    Bootstrap.Links links4 = bootstrap4.links;
                    if (links4 != null) {
                        str3 = links4.feedback;
                    }
                }
                // Unlike codes 0 to 2, the feedback link goes through openTelegram rather than
                // openUrl.
                ViewUtils.openTelegram(settingsFragment4.requireContext(), str3);
                return;
            // Every code other than 0 to 3 ends here, and it reads from bootstrap.bot instead of
            // links.
            default:
                SettingsFragment settingsFragment5 = this.fragment;
                Bootstrap bootstrap5 = this.bootstrap;
                String str4 = "https://t.me/ExampleBot";
                if (bootstrap5 != null) {
                    Bootstrap.Bot bot = bootstrap5.bot;
                    if (bot != null) {
                        str4 = bot.url;
                    }
                }
                ViewUtils.openTelegram(settingsFragment5.requireContext(), str4);
                return;
        }
    }

    /**
     * The bootstrap may be null, in which case every branch uses its default.
     */
    public SettingsLinkAction(SettingsFragment settingsFragment, Bootstrap bootstrap, int i) {
        this.action = i;
        this.fragment = settingsFragment;
        this.bootstrap = bootstrap;
    }
}
