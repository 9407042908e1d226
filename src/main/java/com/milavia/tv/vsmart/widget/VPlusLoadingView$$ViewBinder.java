/*
 * Binds the views of a VPlusLoadingView target by id, casting each one into its field, and routes
 * clicks on the retry and option views to the target's onClick through a debouncing listener. bind
 * returns an InnerUnbinder that keeps those two clickable views so that unbind can remove their
 * listeners and then null all nine fields. A second unbind throws.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class VPlusLoadingView$$ViewBinder<T extends VPlusLoadingView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that failure message.
    view = finder.findRequiredView(source, R.id.loading_root, "field 'mLoadingRoot'");
    target.mLoadingRoot = finder.castView(view, R.id.loading_root, "field 'mLoadingRoot'");
    view = finder.findRequiredView(source, R.id.loading_indicator, "field 'mLoadingIndicator'");
    target.mLoadingIndicator = finder.castView(view, R.id.loading_indicator, "field 'mLoadingIndicator'");
    view = finder.findRequiredView(source, R.id.loading_text, "field 'mLoadingText'");
    target.mLoadingText = finder.castView(view, R.id.loading_text, "field 'mLoadingText'");
    view = finder.findRequiredView(source, R.id.error_root, "field 'mErrorRoot'");
    target.mErrorRoot = finder.castView(view, R.id.error_root, "field 'mErrorRoot'");
    view = finder.findRequiredView(source, R.id.error_image, "field 'mErrorImage'");
    target.mErrorImage = finder.castView(view, R.id.error_image, "field 'mErrorImage'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.error_text, "field 'mErrorText'");
    view = finder.findRequiredView(source, R.id.error_retry, "field 'mErrorRetry' and method 'onClick'");
    target.mErrorRetry = finder.castView(view, R.id.error_retry, "field 'mErrorRetry'");
    // Stored on the unbinder so that its click listener can still be cleared after
    // target.mErrorRetry is nulled.
    unbinder.errorRetryView = view;
    // The debouncing listener drops a click that arrives straight after another, so a quick double
    // tap fires retry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.error_hint, "field 'mErrorHint'");
    target.mErrorHint = finder.castView(view, R.id.error_hint, "field 'mErrorHint'");
    view = finder.findRequiredView(source, R.id.option, "field 'mOption' and method 'onClick'");
    target.mOption = finder.castView(view, R.id.option, "field 'mOption'");
    unbinder.optionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can supply an InnerUnbinder subclass that clears more
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends VPlusLoadingView> implements Unbinder {
    private T target;

    View errorRetryView;

    View optionView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Because target is cleared right after the first unbind, this check turns any later call
      // into an exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mLoadingRoot = null;
      target.mLoadingIndicator = null;
      target.mLoadingText = null;
      target.mErrorRoot = null;
      target.mErrorImage = null;
      target.mErrorText = null;
      // Listener removal goes through the saved view rather than target.mErrorRetry, which is
      // nulled on the next line.
      errorRetryView.setOnClickListener(null);
      target.mErrorRetry = null;
      target.mErrorHint = null;
      optionView.setOnClickListener(null);
      target.mOption = null;
    }
  }
}
