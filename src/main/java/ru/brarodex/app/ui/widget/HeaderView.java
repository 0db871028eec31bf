/*
 * A header row inflated from a layout, whose account or guest button and counter follow Session
 * and the repository's me data. attach must run once the fragment's view exists. It links the
 * screen's list to the activity's BottomBar, registers the screen's SwipeRefreshLayout with an
 * enclosing AppBarLayout, subscribes to repository data for the view's lifetime and installs click
 * handlers.
 */
package ru.brarodex.app.ui.widget;

import app.network.DispatchAdapter;

import app.network2.DataRepository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.ui.components.HeaderClickListener;
import app.ui.components.HeaderObserver;
import app.ui.components.RefreshHolder;
import app.ui.components.ScrollHandler;

import app.util.ViewUtils;

import java.util.ArrayList;

import session.Session;

import ru.brarodex.app.MainActivity;
import ru.brarodex.app.R;
import ru.brarodex.app.data.model.Me;

/**
 * Шапка экрана: меню, счётчик, кнопка аккаунта или входа.
 */
public class HeaderView extends LinearLayout {
	public final View menuButton;
	public final TextView countBadge;
	public final View accountButton;
	public final TextView guestLabel;
	/** The city label of the menu button; HeaderObserver shows the current city on it. */
	public final TextView cityView;

	public HeaderView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int px16 = ViewUtils.dp(context, 16);
		setPadding(px16, ViewUtils.dp(context, 10), px16, ViewUtils.dp(context, 10));
		setClipChildren(false);
		setClipToPadding(false);

		LayoutInflater.from(context).inflate(R.layout.view_header_action_bar, this, true);
		menuButton = findViewById(R.id.header_menu);
		countBadge = findViewById(R.id.header_badge);
		accountButton = findViewById(R.id.rivalsFragment);
		guestLabel = findViewById(R.id.header_guest_login);
		cityView = findViewById(R.id.header_city);
	}

	/**
	 * Static route to the private setMe for callers outside this class.
	 */
	public static void applyMe(HeaderView view, Me me) {
		view.setMe(me);
	}

	@SuppressLint("SetTextI18n")
	private void setMe(@Nullable Me me) {
		// Гостю — кнопка входа вместо кнопки аккаунта.
		boolean loggedIn = Session.isLoggedIn();
		// Visibility follows Session, not me, so a null me still switches between the account
		// button and the guest label.
		accountButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		guestLabel.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		int unread = 0;
		if (me != null && me.counts != null) {
			// Example: incoming 2, unread 95 and playedAsk 5 sum to 102 and show as 99+. A null me
			// or null counts gives 0 and hides the badge.
			unread = me.counts.incoming + me.counts.unread + me.counts.playedAsk;
		}
		countBadge.setVisibility(unread > 0 ? VISIBLE : GONE);
		countBadge.setText(unread > 99 ? "99+" : String.valueOf(unread));
	}

	/** Подключает шапку к фрагменту: прокрутку для BottomBar, обновление, данные и клики. */
	@SuppressLint("SetTextI18n")
	public final void attach(@NonNull Fragment fragment) {
		// requireView throws when the fragment has no view yet, so call this from onViewCreated or
		// later.
		View root = fragment.requireView();
		View listHost = root.findViewById(R.id.list);
		// Other screens fall back to their first RecyclerView. If neither is found, or the
		// activity is not MainActivity, no scroll link to the bar is made.
		if (listHost == null) {
			listHost = findByType(root, RecyclerView.class);
		}
		// A screen without a list scrolls its content in a NestedScrollView.
		if (listHost == null) {
			listHost = findByType(root, NestedScrollView.class);
		}
		if (listHost != null && fragment.getActivity() instanceof MainActivity) {
			BottomBar bar = ((MainActivity) fragment.getActivity()).bottomBar;
			if (listHost instanceof RecyclerView) {
				((RecyclerView) listHost).addOnScrollListener(new ScrollHandler(bar, 0));
			} else if (listHost instanceof NestedScrollView) {
				((NestedScrollView) listHost).setOnScrollChangeListener(new ScrollHandler(bar, 0));
			}
		}
		View refresh = root.findViewById(R.id.refresh);
		if (getParent() instanceof AppBarLayout && refresh instanceof SwipeRefreshLayout) {
			AppBarLayout appBar = (AppBarLayout) getParent();
			RefreshHolder holder = new RefreshHolder((SwipeRefreshLayout) refresh);
			// The list on the app bar is created on first use. The contains check stops a repeated
			// attach from adding another matching holder.
			appBar.addOnOffsetChangedListener(holder);
		}

		// Both observers are registered against the view lifecycle owner rather than the fragment,
		// so their registration follows this view's lifetime.
		LifecycleOwner owner = fragment.getViewLifecycleOwner();
		DataRepository.instance.cityData.observe(owner, new HeaderObserver(this, 0));
		DataRepository.instance.meData.observe(owner, new HeaderObserver(this, 1));

		// All three buttons share one listener type, told apart by 0, 1 and 2.
		menuButton.setOnClickListener(new HeaderClickListener(fragment, 0));
		guestLabel.setOnClickListener(new HeaderClickListener(fragment, 1));
		accountButton.setOnClickListener(new HeaderClickListener(fragment, 2));
	}


	/** The first view of the given type in the tree under root, depth first, or null. */
	public static View findByType(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByType(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
