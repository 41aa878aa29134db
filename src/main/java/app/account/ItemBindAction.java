package app.account;

/** Commit callback of the cart list: once the new rows are in, the controls follow the load state. */
public final class ItemBindAction implements Runnable {
    public final CartFragment fragment;
    public final int kind;
    public final CartAdapter adapter;

    public ItemBindAction(CartFragment fragment, int kind, CartAdapter adapter) {
        this.fragment = fragment;
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        fragment.updateControls();
    }
}
