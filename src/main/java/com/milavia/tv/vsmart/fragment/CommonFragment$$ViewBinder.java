/*
 * Binds CommonFragment's five layout views to its fields and routes clicks on the to-top icon to
 * its onClick. It returns an unbinder that holds the target and the icon view, so the fields and
 * the listener can be cleared later.
 */
package com.milavia.tv.vsmart.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.milavia.tv.vsmart.R;

public class CommonFragment$$ViewBinder<T extends CommonFragment> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created before the lookups so the clickable view can be stored in it.
        // createUnbinder is protected so a subclass binder can return its own InnerUnbinder.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws when the id is absent from the layout, and the quoted
        // description is put into that error.
        view = finder.findRequiredView(source, R.id.common_fragment_root, "field 'root'");
        target.root = view;
        view = finder.findRequiredView(source, R.id.com_fragment_loading, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.com_fragment_loading, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.ptr_layout, "field 'mPtrLayout'");
        target.mPtrLayout = finder.castView(view, R.id.ptr_layout, "field 'mPtrLayout'");
        view = finder.findRequiredView(source, R.id.com_fragment_rv, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.com_fragment_rv, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.ic_to_top, "field 'mIconTop' and method 'onClick'");
        target.mIconTop = finder.castView(view, R.id.ic_to_top, "field 'mIconTop'");
        // The raw view is kept so unbind can detach the click listener from it.
        unbinder.iconTopView = view;
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so target.onClick
        // is not fired twice by one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends CommonFragment> implements Unbinder {
        private T target;

        View iconTopView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Subclasses that clear extra fields override this and call super.
         */
        protected void unbind(T target) {
            target.root = null;

            target.mLoadingView = null;
            target.mPtrLayout = null;
            target.mRecyclerView = null;

            // The listener is detached first because the anonymous listener captures target, and
            // the view would otherwise keep it reachable.
            iconTopView.setOnClickListener(null);
            iconTopView = null;
            target.mIconTop = null;
        }
    }
}
