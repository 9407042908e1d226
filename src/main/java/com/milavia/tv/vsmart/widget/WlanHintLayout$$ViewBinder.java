/*
 * Binds the single no_wlan_layout view of a WlanHintLayout into mWlanLayout and routes its
 * debounced clicks to setWlan. The returned InnerUnbinder removes that click listener, nulls the
 * field and throws if asked to unbind twice.
 */
package com.milavia.tv.vsmart.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class WlanHintLayout$$ViewBinder<T extends WlanHintLayout> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.no_wlan_layout, "field 'mWlanLayout' and method 'setWlan'");
    target.mWlanLayout = view;
    // Kept here so that the listener can be cleared after target.mWlanLayout is nulled.
    unbinder.wlanLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWlan(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WlanHintLayout> implements Unbinder {
    private T target;

    View wlanLayoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so any later call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      wlanLayoutView.setOnClickListener(null);
      target.mWlanLayout = null;
    }
  }
}
