/*
 * Butter Knife binder built on the CommonFragment binder. bind first runs the parent binding, then
 * looks up the required history_title_bar view and routes its debounced clicks to target.finish().
 * The view is kept in InnerUnbinder so that unbind can clear its listener after the parent unbind.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

// Generated code from Butter Knife. Do not modify!
public class HistoryListFragment$$ViewBinder<T extends HistoryListFragment>
  extends CommonFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails at bind time if the layout lacks this id; the text names the bound
    // method for that error.
    view = finder.findRequiredView(source, R.id.history_title_bar, "method 'finish'");
    unbinder.historyTitleBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends HistoryListFragment>
    extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    View historyTitleBar;

    protected InnerUnbinder(final T target) {
      super(target);
    }

    @Override
    protected void unbind(final T target) {
      super.unbind(target);
      historyTitleBar.setOnClickListener(null);
    }
  }
}
