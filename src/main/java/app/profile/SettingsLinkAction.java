/*
 * Runnable that opens one external link from the settings screen, chosen by an action code. Codes
 * 0, 1 and 2 open the about, privacy and terms pages through openUrl. Code 3 opens the feedback
 * link and any other value opens the bot link, both through openUrl too. Each branch starts from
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
                SettingsFragment aboutFragment = this.fragment;
                Bootstrap aboutBootstrap = this.bootstrap;
                String aboutUrl = "https://app.example/about";
                // If either the bootstrap or its links object is null, the built-in default is
                // kept.
                if (aboutBootstrap != null) {
                    Bootstrap.Links aboutLinks = aboutBootstrap.links;
                    if (aboutLinks != null) {
                        aboutUrl = aboutLinks.about;
                    }
                }
                ViewUtils.openUrl(aboutFragment.requireContext(), aboutUrl);
                return;
            case 1:
                SettingsFragment privacyFragment = this.fragment;
                Bootstrap privacyBootstrap = this.bootstrap;
                String privacyUrl = "https://app.example/privacy";
                // The same two-level null check is used here, this time reading the privacy field.
                if (privacyBootstrap != null) {
                    Bootstrap.Links privacyLinks = privacyBootstrap.links;
                    if (privacyLinks != null) {
                        privacyUrl = privacyLinks.privacy;
                    }
                }
                ViewUtils.openUrl(privacyFragment.requireContext(), privacyUrl);
                return;
            case 2:
                SettingsFragment termsFragment = this.fragment;
                Bootstrap termsBootstrap = this.bootstrap;
                url = "https://app.example/terms";
                // The same two-level null check is used here, this time reading the terms field.
                if (termsBootstrap != null) {
                    Bootstrap.Links termsLinks = termsBootstrap.links;
                    if (termsLinks != null) {
                        url = termsLinks.terms;
                    }
                }
                ViewUtils.openUrl(termsFragment.requireContext(), url);
                return;
            case 3:
                SettingsFragment feedbackFragment = this.fragment;
                Bootstrap feedbackBootstrap = this.bootstrap;
                String feedbackUrl = "https://t.me/example_contact";
                if (feedbackBootstrap != null) {
                    Bootstrap.Links feedbackLinks = feedbackBootstrap.links;
                    if (feedbackLinks != null) {
                        feedbackUrl = feedbackLinks.feedback;
                    }
                }
                ViewUtils.openUrl(feedbackFragment.requireContext(), feedbackUrl);
                return;
            // Every code other than 0 to 3 ends here, and it reads from bootstrap.bot instead of
            // links.
            default:
                SettingsFragment botFragment = this.fragment;
                Bootstrap botBootstrap = this.bootstrap;
                String botUrl = "https://t.me/ExampleBot";
                if (botBootstrap != null) {
                    Bootstrap.Bot bot = botBootstrap.bot;
                    if (bot != null) {
                        botUrl = bot.url;
                    }
                }
                ViewUtils.openUrl(botFragment.requireContext(), botUrl);
                return;
        }
    }

    /**
     * The bootstrap may be null, in which case every branch uses its default.
     */
    public SettingsLinkAction(SettingsFragment fragment, Bootstrap bootstrap, int action) {
        this.action = action;
        this.fragment = fragment;
        this.bootstrap = bootstrap;
    }
}
