/*
 * Binds GuidePageActivity's cbTest and btnTest fields and its onViewClicked method to the cb_test
 * and btn_test views. By default it searches the window's decor view. It then sets a debouncing
 * click listener that forwards taps to onViewClicked. unbind clears those references and the
 * listener, and it can run only once.
 */
package com.alvivio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class GuidePageActivity_ViewBinding implements Unbinder {
    private GuidePageActivity target;

    /**
     * Holds the button view so unbind can remove its click listener.
     */
    private View view2131230841;

    @UiThread
    public GuidePageActivity_ViewBinding(GuidePageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GuidePageActivity_ViewBinding(final GuidePageActivity target, View source) {
        this.target = target;

        View view;
        target.cbTest = Utils.findRequiredViewAsType(source, R.id.cb_test, "field 'cbTest'", ConvenientBanner.class);
        view = Utils.findRequiredView(source, R.id.btn_test, "field 'btnTest' and method 'onViewClicked'");
        target.btnTest = Utils.castView(view, R.id.btn_test, "field 'btnTest'", Button.class);
        view2131230841 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GuidePageActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbTest = null;
        target.btnTest = null;

        view2131230841.setOnClickListener(null);
        view2131230841 = null;
    }
}
