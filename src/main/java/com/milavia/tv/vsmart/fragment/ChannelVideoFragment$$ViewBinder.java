/*
 * Binds ChannelVideoFragment's history button and hint view on top of the CommonFragment binding,
 * using Butter Knife's Finder to look each one up by id as a required view. The button gets a
 * debounced click listener that calls showHistoryFragment. InnerUnbinder keeps the button so that
 * unbind can run the parent unbind, remove the listener and null both fields.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class ChannelVideoFragment$$ViewBinder<T extends ChannelVideoFragment> extends CommonFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The parent bind returns the unbinder made by the createUnbinder override below, so this cast
    // to InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.ic_watch_history, "field 'mWatchHistoryView' and method 'showHistoryFragment'");
    target.mWatchHistoryView = finder.castView(view, R.id.ic_watch_history, "field 'mWatchHistoryView'");
    unbinder.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHistoryFragment(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.history_hint, "field 'mWatchHistoryHint'");
    target.mWatchHistoryHint = view;
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChannelVideoFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    View view;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      view.setOnClickListener(null);
      target.mWatchHistoryView = null;
      target.mWatchHistoryHint = null;

    }
  }
}
