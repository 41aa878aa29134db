/*
 * Menu presenter callback whose single owner field is cast to ToolbarWrapper for menu open and
 * close events, or to KeyHandler for key checks. A boolean flag serves two purposes. It blocks
 * nested onCloseMenu calls while popups are being dismissed, and it is the fallback answer of
 * canHandleKey.
 */
package widget;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import g.ToolbarWrapper;

import k.MenuBuilder;
import k.MenuPopupHelper;
import k.MenuPresenterCallback;

import l.ActionMenuPresenter;

public final class MenuCallbackHandler implements MenuPresenterCallback {
    /**
     * True only while onCloseMenu runs, unless a constructor set it; canHandleKey also returns it
     * as its fallback.
     */
    public boolean closing;
    /**
     * Its runtime type must match the method called: ToolbarWrapper for the menu callbacks,
     * KeyHandler for canHandleKey; a mismatch throws ClassCastException.
     */
    public final Object owner;

    public MenuCallbackHandler(Object owner) {
        this.owner = owner;
    }

    public MenuCallbackHandler(KeyHandler owner, boolean closing) {
        this(owner);
        this.closing = closing;
    }

    public MenuCallbackHandler(BottomSheetBehavior bottomSheetBehavior, boolean z) {
        this.owner = bottomSheetBehavior;
        this.closing = z;
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean z) {
        ActionMenuPresenter presenter;
        if (!this.closing) {
            // Set before dismissing popups, so a close event raised by that dismissal returns at
            // once; it is cleared again once the panel-closed call returns.
            this.closing = true;
            ToolbarWrapper toolbarWrapper = (ToolbarWrapper) this.owner;
            ActionMenuView actionMenuView = toolbarWrapper.toolbarHolder.menuHolder.menuView;
            // A missing menu view or presenter skips popup dismissal, but the window callback is
            // still told that the panel closed.
            if (!(actionMenuView == null || (presenter = actionMenuView.t) == null)) {
                presenter.dismissPopups();
                MenuPopupHelper menuPopupHelper = presenter.overflowPopup;
                if (menuPopupHelper != null && menuPopupHelper.isShowing()) {
                    menuPopupHelper.popupWindow.dismiss();
                }
            }
            toolbarWrapper.windowCallback.onPanelClosed(108, menuBuilder);
            this.closing = false;
        }
    }

    public final boolean canHandleKey(CharSequence charSequence, int i) {
        // Requires non-null text and 0 <= i <= length; for "abc", i = 3 passes and i = 4 throws.
        if (charSequence == null || i < 0 || charSequence.length() - i < 0) {
            throw new IllegalArgumentException();
        }
        KeyHandler keyHandler = (KeyHandler) this.owner;
        if (keyHandler == null) {
            return isClosing();
        }
        // Handler result 0 gives true, 1 gives false, and any other result, like a null handler,
        // gives the closing flag.
        int handleKey = keyHandler.handleKey(charSequence, i);
        if (handleKey == 0) {
            return true;
        }
        if (handleKey != 1) {
            return isClosing();
        }
        return false;
    }

    public final boolean isClosing() {
        return this.closing;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        ((ToolbarWrapper) this.owner).windowCallback.onMenuOpened(108, menuBuilder);
        return true;
    }
}
