/*
 * Switches a container between a loading indicator and an error panel inflated from view_state,
 * and hides the whole container when neither applies. Each method sets the visibility of the
 * container and of every child it handles, so the last call decides what shows. The constructor
 * starts in the hidden state.
 */
package ru.brarodex.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.network2.ApiException;

import ru.brarodex.app.R;

/** View for loading / error states. Shows a loading indicator while loading
 *  and a message + retry button on error. */
public class StateView extends FrameLayout {

  public final View loadingView;
  public final View errorView;
  public final TextView errorMessageView;
  public final View retryButton;
  public final TextView hintView;

  public StateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // attachToRoot is true, so the inflated views become children of this FrameLayout and the
    // findViewById calls below can find them.
    LayoutInflater.from(context).inflate(R.layout.view_state, this, true);
    loadingView = findViewById(R.id.state_loading);
    errorView = findViewById(R.id.state_error);
    errorMessageView = findViewById(R.id.state_error_message);
    retryButton = findViewById(R.id.btn_retry);
    hintView = findViewById(R.id.txt_hint);
    hideAll();
  }

  /**
   * retry must not be null, or a click throws. Each call replaces the click listener, so only the
   * most recent runnable runs.
   */
  public final void showError(ApiException err, Runnable retry) {
    setVisibility(VISIBLE);
    loadingView.setVisibility(GONE);
    hintView.setVisibility(GONE);
    errorView.setVisibility(VISIBLE);
    errorMessageView.setText(err.getMessage());
    retryButton.setVisibility(VISIBLE);
    retryButton.setOnClickListener(v -> retry.run());
  }

  public final void hideAll() {
    setVisibility(GONE);
    loadingView.setVisibility(GONE);
    errorView.setVisibility(GONE);
    hintView.setVisibility(GONE);
  }

  /**
   * Text and listener from an earlier error stay in the error view but are hidden.
   */
  public final void showLoading() {
    setVisibility(VISIBLE);
    loadingView.setVisibility(VISIBLE);
    errorView.setVisibility(GONE);
    hintView.setVisibility(GONE);
  }

}
