/*
 * Binds the topic list fragment's views to its fields and click handlers, on top of the bindings
 * its parent binder makes. bind calls super.bind first, and that call builds the unbinder through
 * createUnbinder, so the unbinder is always this file's InnerUnbinder. The unbinder keeps each
 * clickable view, so that unbind can later detach its listener and clear the fragment's fields.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milavia.tv.vsmart.R;

public class TopicListFragment$$ViewBinder<T extends TopicListFragment>
    extends CommonFragment$$ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The parent bindings run first; the cast holds because createUnbinder below is what
    // super.bind uses to build the unbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;

    // findRequiredView fails at once if the id is absent from the layout; this title bar view is
    // both a field and the close click target.
    view = finder.findRequiredView(source, R.id.topic_title_bar, "field 'topLayout' and method 'onClose'");
    target.topLayout = view;
    unbinder.closeView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = view;

    view = finder.findRequiredView(source, R.id.topic_title, "field 'mTitle'");
    // castView converts the found view to the field's declared TextView type.
    target.mTitle = finder.castView(view, R.id.topic_title, "field 'mTitle'");

    view = finder.findRequiredView(source, R.id.blank, "field 'blank'");
    target.blank = view;

    // The to-top and share views have no field on the fragment; only the unbinder keeps them, so
    // their listeners can be removed later.
    view = finder.findRequiredView(source, R.id.ic_to_top, "method 'onTop'");
    unbinder.toTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTop(p0);
      }
    });

    view = finder.findRequiredView(source, R.id.topic_share, "method 'onShare'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare(p0);
      }
    });
    return unbinder;
  }

  protected static class InnerUnbinder<T extends TopicListFragment> extends CommonFragment$$ViewBinder.InnerUnbinder<T> {
    View closeView, toTopView, shareView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Parent unbinding runs first, then listeners are detached and fields nulled so the fragment
      // holds no views after unbind.
      super.unbind(target);
      closeView.setOnClickListener(null);
      target.topLayout = null;
      target.content = null;
      target.mTitle = null;
      target.blank = null;

      toTopView.setOnClickListener(null);
      shareView.setOnClickListener(null);
    }
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }
}
