/*
 * Builds a bottom navigation bar in code: a rounded pill of five equal slots whose middle slot is
 * an empty spacer, with a raised square center button above it carrying its own live badge. Tab
 * taps go through selectTab, which routes through the navController given to setup. highlightTab
 * recolors icons and labels and records selectedTab. setBadge, setGuest and setLive update the
 * account badge, the last label and the center badge, while onScrolled sums scroll deltas to slide
 * the whole bar off screen and resetTranslation brings it back.
 */
package ru.brarodex.app.ui.widget;

import app.core.TextFormat;

import androidx.core.content.res.ResourcesCompat;

import support.NavDestinationListener;

import app.ui.listeners.OptionClickListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.shadow.ShadowPaints;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import app.ui.components.BottomBarClickListener;
import app.ui.components.RoundRectDrawable;

import app.util.ViewUtils;

import ru.brarodex.app.R;

/**
 * Нижняя навигация: таблетка с пятью табами и центральная кнопка.
 * Для гостя подпись последнего таба — «Войти».
 */
public class BottomBar extends FrameLayout {

	/**
	 * Indexed by tab position 0..4. Slot 2 is the spacer, so index 2 of both arrays stays null and
	 * every loop over them must skip it.
	 */
	public final TextView[] labelViews = new TextView[5];
	public final ImageView[] iconViews = new ImageView[5];
	public final FrameLayout centerButton;
	public TextView badgeView;
	public final TextView liveBadge;
	/**
	 * 12dp in pixels; the summed scroll must pass it in either direction before the bar hides or
	 * returns.
	 */
	public final int scrollThreshold;

	// Пункты назначения навигации для табов.
	public static final int[] tabActionIds = {
			R.id.tab_arena, R.id.tab_people, R.id.tab_court, R.id.tab_feed, R.id.tab_account
	};
	/**
	 * Parallel to tabActionIds by tab position. tabLabels[2] also names the center button, whose
	 * icon is set directly rather than from tabIcons.
	 */
	public static final int[] tabIcons = {
			R.drawable.ic_tab_arena, R.drawable.ic_tab_people, R.drawable.ic_tab_court,
			R.drawable.ic_tab_feed, R.drawable.ic_tab_account
	};
	public static final int[] tabLabels = {
			R.string.tab_arena, R.string.tab_people, R.string.tab_court,
			R.string.tab_feed, R.string.tab_account
	};

	public NavController navController;
	/**
	 * A value of -1 means nothing is highlighted yet, so the first selectTab never takes the
	 * reselect branch.
	 */
	public int selectedTab = -1;
	public boolean hidden;
	/**
	 * Stored by setLive. While it is positive, selecting index 2 opens the rivals screen instead
	 * of that tab's destination.
	 */
	public int liveCount;

	public BottomBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
		setClipToPadding(false);
		scrollThreshold = ViewUtils.dp(context, 12);

		int dim = context.getColor(R.color.on_surface_var);

		// Таблетка с табами
		LinearLayout pill = new LinearLayout(context);
		pill.setOrientation(LinearLayout.HORIZONTAL);
		pill.setGravity(Gravity.CENTER_VERTICAL);
		pill.setBackground(new RoundRectDrawable(
				context.getColor(R.color.surface), ViewUtils.dp(context, 28), 2));
		pill.setElevation(ViewUtils.dp(context, 12));
		pill.setClickable(true);
		if (Build.VERSION.SDK_INT >= 28) {
			ShadowPaints shadow = new ShadowPaints();
			pill.setOutlineAmbientShadowColor(shadow.shadowColorStrong);
			pill.setOutlineSpotShadowColor(shadow.shadowColorStrong);
		}
		// Не шире 328dp и на 32dp уже экрана.
		int pillWidth = Math.min(ViewUtils.dp(context, 328),
				context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dp(context, 32));
		// Example at density 2 on a 1080px screen: min(656, 1080 - 64) gives a 656px-wide pill,
		// 60dp tall, pinned to the bottom center.
		addView(pill, new LayoutParams(pillWidth, ViewUtils.dp(context, 60), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		for (int i = 0; i < 5; i++) {
			// The middle slot gets only a fixed 72dp clickable spacer. The center button is added
			// later above it, and no icon or label is created here, which leaves index 2 null.
			if (i == 2) {
				// центральная позиция — место под центральную кнопку
				View spacer = new View(context);
				spacer.setOnClickListener(new BottomBarClickListener(this, 0));
				LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
						ViewUtils.dp(context, 72), LinearLayout.LayoutParams.MATCH_PARENT);
				pill.addView(spacer, spacerParams);
				continue;
			}
			FrameLayout tab = new FrameLayout(context);
			tab.setContentDescription(context.getString(tabLabels[i]));
			tab.setBackground(new RippleDrawable(
					ColorStateList.valueOf(context.getColor(R.color.primary_soft)), null, null));

			ImageView icon = new ImageView(context);
			icon.setImageResource(tabIcons[i]);
			icon.setColorFilter(dim);
			LinearLayout inner = new LinearLayout(context);
			inner.setOrientation(LinearLayout.VERTICAL);
			inner.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
					ViewUtils.dp(context, 22), ViewUtils.dp(context, 22));
			inner.addView(icon, iconParams);

			TextView label = new TextView(context);
			label.setText(tabLabels[i]);
			label.setTypeface(ResourcesCompat.getFont(context, R.font.onest_medium));
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f);
			label.setTextColor(dim);
			label.setMaxLines(1);
			label.setIncludeFontPadding(false);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			labelParams.topMargin = ViewUtils.dp(context, 3);
			inner.addView(label, labelParams);
			labelViews[i] = label;

			tab.addView(inner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			// Only the account tab carries the count badge, shifted up and right from the icon's
			// center.
			if (tabActionIds[i] == R.id.tab_account) {
				badgeView = createBadge(context, R.color.surface);
				LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewUtils.dp(context, 18), Gravity.CENTER);
				badgeParams.leftMargin = ViewUtils.dp(context, 16);
				badgeParams.bottomMargin = ViewUtils.dp(context, 20);
				tab.addView(badgeView, badgeParams);
			}

			// The listener receives the tab index, not the destination id.
			tab.setOnClickListener(new OptionClickListener(this, i, 5));
			iconViews[i] = icon;
			// Zero width with weight 1 splits the room left after the 72dp spacer evenly across
			// the four tabs.
			pill.addView(tab, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}

		// Центральная кнопка
		centerButton = new FrameLayout(context);
		// Clipping is off here and on the bar, so the elevated button and the badge at its top end
		// corner can draw past their parents' bounds.
		centerButton.setClipChildren(false);
		centerButton.setClipToPadding(false);
		GradientDrawable centerBackground = new GradientDrawable();
		centerBackground.setColor(context.getColor(R.color.primary));
		centerBackground.setCornerRadius(ViewUtils.dp(context, 18));
		centerBackground.setStroke(ViewUtils.dp(context, 3), context.getColor(R.color.accent));
		centerButton.setBackground(new RippleDrawable(
				ColorStateList.valueOf(0x33FFFFFF), centerBackground, null));
		centerButton.setElevation(ViewUtils.dp(context, 14));
		centerButton.setContentDescription(context.getString(tabLabels[2]));
		ImageView centerIcon = new ImageView(context);
		centerIcon.setImageResource(R.drawable.ic_tab_court);
		centerButton.addView(centerIcon, new LayoutParams(ViewUtils.dp(context, 28),
				ViewUtils.dp(context, 21), Gravity.CENTER));
		centerButton.setOnClickListener(new BottomBarClickListener(this, 1));

		liveBadge = createBadge(context, R.color.accent);
		centerButton.addView(liveBadge, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewUtils.dp(context, 18), Gravity.TOP | Gravity.END));

		addView(centerButton, new LayoutParams(ViewUtils.dp(context, 58), ViewUtils.dp(context, 58),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		// In the layout editor the first tab is highlighted, so the preview shows a selected
		// state.
		if (isInEditMode()) {
			highlightTab(0);
		}
	}

	/**
	 * Badges start GONE and appear only once a setter gets a positive count. strokeColor rings the
	 * badge so it stands apart from whatever it overlaps.
	 */
	public static TextView createBadge(Context context, int strokeColor) {
		TextView badge = new TextView(context);
		badge.setTypeface(ResourcesCompat.getFont(context, R.font.onest_bold));
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		badge.setTextColor(context.getColor(R.color.on_primary));
		badge.setGravity(Gravity.CENTER);
		badge.setIncludeFontPadding(false);
		badge.setMinWidth(ViewUtils.dp(context, 18));
		badge.setPadding(ViewUtils.dp(context, 5), 0, ViewUtils.dp(context, 5), 0);
		GradientDrawable background = new GradientDrawable();
		background.setColor(context.getColor(R.color.accent_text));
		background.setCornerRadius(ViewUtils.dp(context, 9));
		background.setStroke(ViewUtils.dp(context, 2), context.getColor(strokeColor));
		badge.setBackground(background);
		badge.setVisibility(GONE);
		return badge;
	}

	/**
	 * Must run before selection works: selectTab does nothing while navController is null.
	 */
	public void setup(NavController nav) {
		this.navController = nav;
		nav.addOnDestinationChangedListener(new NavDestinationListener(this, 1));
	}

	public final void selectTab(int index) {
		if (navController == null) {
			return;
		}
		// При висящих вызовах «корт» ведёт на экран вызовов.
		if (index == 2 && liveCount > 0) {
			// The rivals screen receives tab 0 in its arguments.
			Bundle args = new Bundle();
			args.putInt("tab", 0);
			navController.navigate(R.id.rivalsFragment, args, null);
			return;
		}
		// Reselecting the highlighted tab pops back to its destination, keeping it, instead of
		// building new options.
		if (index == selectedTab) {
			navController.popBackStack(tabDestination(index), false);
			return;
		}
		int startId = navController.getGraph().getStartDestinationId();
		NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).setRestoreState(true).setPopUpTo(startId, false, true).build();
		navController.navigate(tabActionIds[index], null, options);
	}

	/**
	 * The destination a tab opens. The tab ids are the graph's global actions to the five top-level
	 * screens, so the screen is the action's destination.
	 */
	public int tabDestination(int index) {
		return navController.getGraph().getAction(tabActionIds[index]).getDestinationId();
	}

	public void setBadge(int count) {
		if (badgeView == null) {
			return;
		}
		badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
		// Counts above 99 show as 99+. The text is still written for zero or negative counts; it
		// is only hidden.
		badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
	}

	public void setGuest(boolean guest) {
		// Guards a last tab that was not built. The guest label is a literal string, while the
		// member label comes from resources.
		if (labelViews[4] != null) {
			labelViews[4].setText(guest ? "Войти" : getContext().getString(R.string.tab_account));
		}
	}

	/** Бейдж на «корте»: число вызовов, ждущих ответа. */
	public void setLive(int count) {
		// liveCount is stored first, so the next selectTab already sees the new count.
		liveCount = count;
		liveBadge.setVisibility(count > 0 ? VISIBLE : GONE);
		liveBadge.setText(count > 99 ? "99+" : String.valueOf(count));
		centerButton.setContentDescription(count > 0
				? TextFormat.concat(count, "Вызовы ждут ответа: ")
				: getContext().getString(tabLabels[2]));
	}

	public final void highlightTab(int index) {
		// selectTab compares against this for its reselect check. Null slots, meaning the spacer,
		// are skipped below.
		selectedTab = index;
		int on = getContext().getColor(R.color.primary);
		int off = getContext().getColor(R.color.on_surface_var);
		for (int i = 0; i < 5; i++) {
			if (iconViews[i] == null) {
				continue;
			}
			iconViews[i].setColorFilter(i == index ? on : off);
			labelViews[i].setTextColor(i == index ? on : off);
		}
	}

	// Накопленный сдвиг прокрутки в текущем направлении.
	public float dragOffset;

	/** Прячет панель при прокрутке вниз и показывает при прокрутке вверх. */
	public final void onScrolled(int dy, boolean atTop) {
		// A zero delta changes nothing, so an event without movement keeps the running sum.
		if (dy == 0) {
			return;
		}
		// Scrolling up while the list is at its top shows the bar at once, whatever the sum is.
		if (dy < 0 && atTop) {
			dragOffset = 0;
			resetTranslation();
			return;
		}
		// A change of direction restarts the sum. Example with a 24px threshold: downward steps of
		// 10, 10, 10 reach 30 and hide the bar. A following upward 5 resets the sum to 0 and then
		// to -5, and the bar returns only after the sum passes -24.
		if ((dy > 0) != (dragOffset > 0)) {
			dragOffset = 0;
		}
		dragOffset += dy;
		if (dragOffset > scrollThreshold && !hidden) {
			hidden = true;
			// Moves down by the bar's height plus its bottom margin plus 12dp, so it clears the
			// screen edge. The layout params must be MarginLayoutParams or this cast throws.
			animate().translationY(getHeight() + ((MarginLayoutParams) getLayoutParams()).bottomMargin
					+ ViewUtils.dp(getContext(), 12))
					.setDuration(180).setInterpolator(new AccelerateInterpolator()).start();
		} else if (dragOffset < -scrollThreshold && hidden) {
			resetTranslation();
		}
	}

	public final void resetTranslation() {
		// Returns early when the bar is already shown and in place, so repeated calls do not
		// restart the animation.
		if (!hidden && getTranslationY() == 0) {
			return;
		}
		hidden = false;
		animate().translationY(0).setDuration(220)
				.setInterpolator(new DecelerateInterpolator()).start();
	}
}
