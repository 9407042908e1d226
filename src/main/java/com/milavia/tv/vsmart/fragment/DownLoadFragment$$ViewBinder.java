/*
 * Adds two views to the CommonFragment binder for DownLoadFragment. bind runs the parent's
 * bindings, then looks up the two required views and assigns them to the fragment's fields. The
 * returned unbinder clears those fields after the parent's.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

/**
 * Binds the download page's loading view and notice text on top of the parent binder's bindings.
 */
public class DownLoadFragment$$ViewBinder<T extends DownLoadFragment> extends CommonFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The parent creates the unbinder through createUnbinder, which is overridden below, so the
    // cast to this InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails if the layout lacks the id; the string names the field in that error.
    view = finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoaddingView'");
    target.mLoaddingView = finder.castView(view, R.id.com_fragment_loading, "field 'mLoaddingView'");
    view = finder.findRequiredView(source, R.id.download_hint, "field 'mDownloadHint'");
    target.mDownloadHint = finder.castView(view, R.id.download_hint, "field 'mDownloadHint'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DownLoadFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The parent's fields are cleared first, then this binder's own.
      super.unbind(target);
      target.mLoaddingView = null;
      target.mDownloadHint = null;
    }
  }
}
