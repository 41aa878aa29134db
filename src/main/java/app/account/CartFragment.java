/*
 * Shows the shopping cart as a swipe-to-refresh list with a totals bar and checkout and browse
 * buttons. onCreateView builds the binding by hand, and onViewCreated wires the adapter, layout
 * and listeners, then starts the first load. Loads and item edits share one RequestState: each
 * start sets running and bumps generation into a GenerationTicket handed to a coroutine.
 * updateControls mirrors that state onto the list, buttons, spinner and status line, and bindCart
 * pushes a loaded StoreCart into the views. onDestroyView bumps generation again and drops the
 * binding, so view work must happen between onCreateView and onDestroyView.
 */
package app.account;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.symetor.client.databinding.FragmentCartBinding;
import app.store.GenerationTicket;
import app.store.RequestState;
import app.store.ShopHelper;

import com.symetor.client.R;
import com.symetor.client.data.StoreCart;
import com.symetor.client.data.StoreCartItem;
import com.symetor.client.ui.PhysicalButton;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class CartFragment extends Fragment {
    /**
     * Set in onCreateView and cleared in onDestroyView; most code reads it through getBinding,
     * which throws while it is null.
     */
    public FragmentCartBinding binding;
    /**
     * Created in onViewCreated; reads before then throw an uninitialized-property exception rather
     * than a plain null dereference.
     */
    public CartAdapter adapter;
    /**
     * Shared by refreshCart, runCartAction, updateControls, onDestroyView and the checkout click
     * listener. running marks a request in flight, and generation counts every start and every
     * view teardown.
     */
    public final RequestState loadState = new RequestState();
    public boolean pendingRefresh;
    /**
     * While true, runCartAction refuses work and updateControls keeps item edits and checkout
     * disabled; bindCart resets it to false.
     */
    public boolean checkoutInProgress;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        // Kind 0 raises an item's quantity by one, and kind 1 lowers it or removes the item at its
        // minimum. The remove reference below also goes through runCartAction, so all three
        // callbacks share the same busy checks.
        QuantityChangeLambda quantityChangeLambda = new QuantityChangeLambda(this, 0);
        QuantityChangeLambda quantityChangeLambda2 = new QuantityChangeLambda(this, 1);
        adapter = new CartAdapter(quantityChangeLambda, quantityChangeLambda2, new ItemFunctionReference(1, this, CartFragment.class, "removeItem", "removeItem(Lcom/symetor/client/data/StoreCartItem;)V", 0, 0));

        CartAdapter adpt;
        FragmentCartBinding listBinding = getBinding();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        listBinding.recyclerView.setLayoutManager(linearLayoutManager);
        LinearLayout linearLayout = getBinding().summaryBar;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "summaryBar");
        float fontScale = linearLayout.getResources().getConfiguration().fontScale;
        // Large font scales stack the summary bar vertically.
        int vertical = (fontScale > 1.3f ? 1 : 0);
        linearLayout.setOrientation(vertical);
        View divider = linearLayout.getChildAt(0);
        // For the first child, vertical gives full width (-1) and weight 0, while horizontal gives
        // width 0 and weight 1 so it fills whatever the second child leaves. For example,
        // fontScale 1.5 stacks the two children, while 1.0 or exactly 1.3 keeps them side by side.
        divider.setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(vertical != 0 ? -1 : 0, -2, vertical != 0 ? 0.0f : 1.0f));
        View secondChild = linearLayout.getChildAt(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(vertical != 0 ? -1 : -2, -2);
        int topMargin = 0;
        if (vertical != 0) {
            DisplayMetrics displayMetrics = linearLayout.getResources().getDisplayMetrics();
            // 8dp is converted to pixels and truncated, so at density 2.75 this is 22 px;
            // horizontal layouts keep a top margin of 0.
            topMargin = (int) (8 * displayMetrics.density);
        }
        layoutParams.topMargin = topMargin;
        secondChild.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
        FragmentCartBinding adapterBinding = getBinding();
        adpt = adapter;
        if (adpt == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapterBinding.recyclerView.setAdapter(adpt);
        FragmentCartBinding cartBinding = getBinding();
        int accentColor = R.color.progress;
        int[] colorIds = new int[]{accentColor, R.color.refresh_end};
        cartBinding.refreshLayout.setColorSchemeResources(colorIds);
        // Kind 0 makes each pull call refreshCart, which ignores pulls while a load is already
        // running.
        getBinding().refreshLayout.setOnRefreshListener(new ActionTask(0, this));
        FragmentCartBinding checkoutBinding = getBinding();
        // Kind 0 opens checkout; kind 1 falls to the listener's default branch and switches to the
        // categories tab.
        NavClickListener listener0 = new NavClickListener(this, 0);
        checkoutBinding.checkoutButton.setOnClickListener(listener0);
        FragmentCartBinding browseBinding = getBinding();
        NavClickListener listener2 = new NavClickListener(this, 1);
        browseBinding.browseButton.setOnClickListener(listener2);
        // The adapter is set up before this first load because bindCart throws if adapter is still
        // unset when the result arrives.
        refreshCart();
    }

    /**
     * Reads views through getBinding, so it only works while the view exists. Clearing
     * checkoutInProgress first lets the next updateControls re-enable edits and checkout once the
     * request state is idle.
     */
    public static final void bindCart(CartFragment cartFragment, StoreCart storeCart) {
        cartFragment.checkoutInProgress = false;
        CartAdapter cartAdapter = cartFragment.adapter;
        if (cartAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List<StoreCartItem> list = storeCart.getItems();
        ItemBindAction bindAction = new ItemBindAction(cartFragment, 3, cartAdapter);
        cartAdapter.submitList(list, bindAction);
        boolean empty = storeCart.getItems().isEmpty();
        LinearLayout linearLayout = cartFragment.getBinding().emptyGroup;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "emptyGroup");
        // 0 is VISIBLE and 8 is GONE. An empty cart shows only the empty group, and a non-empty
        // one shows only the list and the summary bar.
        linearLayout.setVisibility((empty ? 0 : 8));
        RecyclerView recyclerView = cartFragment.getBinding().recyclerView;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        boolean showItems = (!empty ? true : false);
        recyclerView.setVisibility((showItems ? 0 : 8));
        LinearLayout linearLayout2 = cartFragment.getBinding().summaryBar;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout2, "summaryBar");
        boolean hasItems = !empty;
        linearLayout2.setVisibility((hasItems ? 0 : 8));
        FragmentCartBinding cartBinding = cartFragment.getBinding();
        // Total price, currency prefix, suffix and minor unit all come from the cart totals and
        // are combined by ShopHelper.formatPrice.
        String priceText = ShopHelper.formatPrice(storeCart.getTotals().getTotalPrice(),
                storeCart.getTotals().getCurrencyPrefix(), storeCart.getTotals().getCurrencySuffix(),
                storeCart.getTotals().getCurrencyMinorUnit());
        cartBinding.totalPrice.setText(priceText);
        FragmentCartBinding cartBinding2 = cartFragment.getBinding();
        // The item count is the single format argument of the cart_item_count string.
        String template = cartFragment.requireContext().getResources().getString(R.string.cart_item_count, new Object[]{storeCart.getItemsCount()});
        cartBinding2.itemCount.setText(template);

        // Empty-state texts are written only for an empty cart; otherwise the hidden group keeps
        // whatever it last held.
        if (empty) {
            FragmentCartBinding cartBinding3 = cartFragment.getBinding();
            String emptyTitle = cartFragment.getString(R.string.cart_empty_title);
            cartBinding3.emptyTitle.setText(emptyTitle);

            FragmentCartBinding cartBinding4 = cartFragment.getBinding();
            String emptyAction = cartFragment.getString(R.string.cart_empty_description);
            cartBinding4.emptyAction.setText(emptyAction);
        }
    }

    /**
     * Reruns a deferred refresh, but only while a binding exists, so no view is touched after onDestroyView()
     * has cleared it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.pendingRefresh && this.binding != null) {
            this.refreshCart();
        }
    }

    /**
     * Throws before the view is created and after onDestroyView(), so callers outside the view's lifetime must
     * check binding first.
     */
    public final FragmentCartBinding getBinding() {
        FragmentCartBinding cartBinding = this.binding;
        if (cartBinding != null) {
            return cartBinding;
        }
        throw new IllegalStateException("Required value was null.".toString());
    }

    /**
     * Starts a full cart load unless one is running, in which case the call is dropped and nothing
     * is queued. Starting sets running and pre-increments generation, so a state at generation 4
     * hands the coroutine ticket 5. updateControls runs before the launch so the controls already
     * reflect the running state when any result comes back.
     */
    public final void refreshCart() {
        RequestState requestState = this.loadState;
        GenerationTicket generationTicket;
        if (requestState.running) {
            generationTicket = null;
        } else {
            requestState.running = true;
            generationTicket = new GenerationTicket(requestState.generation += 1L);
        }
        if (generationTicket == null) {
            return;
        }
        this.updateControls();
        LoadCartCoroutineKt.launchLoadCart(this, generationTicket);
    }

    /**
     * Runs one cart mutation, given as a suspending callback that yields the updated StoreCart,
     * through launchFetchCart. It is refused while checkout is marked in progress or the request
     * state is not idle, and a refused call returns with nothing queued. An accepted call claims
     * the state the same way refreshCart does, taking the next generation as its ticket.
     */
    public final void runCartAction(Function1<Continuation<? super StoreCart>, Object> callback) {
        if (this.checkoutInProgress) {
            return;
        }
        RequestState requestState = this.loadState;
        GenerationTicket generationTicket;
        if (!requestState.isIdle()) {
            generationTicket = null;
        } else {
            requestState.running = true;
            generationTicket = new GenerationTicket(requestState.generation += 1L);
        }
        if (generationTicket == null) {
            return;
        }
        this.updateControls();
        FetchCartCoroutineKt.launchFetchCart(this, generationTicket, callback);
    }

    /**
     * Returns early without a binding, so this can be called after onDestroyView().
     */
    public final void updateControls() {
        FragmentCartBinding cartBinding;
        CartAdapter cartAdapter;
        if (this.binding == null) {
            return;
        }
        // Past the binding check, a missing adapter throws instead of returning.
        cartAdapter = this.adapter;
        if (cartAdapter == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        RequestState requestState = this.loadState;
        boolean idle = requestState.isIdle();
        boolean canEditItems = idle && !this.checkoutInProgress;
        // The adapter is notified only when editable actually flips, with the "interaction"
        // payload over all rows. With 3 items that is one range change for positions 0 to 2, and
        // repeated calls in the same state notify nothing.
        if (cartAdapter.editable != canEditItems) {
            cartAdapter.editable = canEditItems;
            int itemCount = cartAdapter.getItemCount();
            String payload = "interaction";
            cartAdapter.notifyItemRangeChanged(0, itemCount, payload);
        }
        cartBinding = this.getBinding();
        boolean flag = requestState.isIdle() && !this.checkoutInProgress;
        cartBinding.checkoutButton.setEnabled(flag);
        // While running, the spinner shows and swiping is disabled, so a pull cannot start a
        // second request.
        this.getBinding().refreshLayout.setRefreshing(requestState.running);
        this.getBinding().refreshLayout.setEnabled(!requestState.running);
        TextView textView = this.getBinding().interactionStatus;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "interactionStatus");
        // The status line is GONE only when the state is neither running nor completed; in every
        // other state it is visible.
        textView.setVisibility((!requestState.running && !requestState.completed ? 8 : 0));
        FragmentCartBinding cartBinding2 = this.getBinding();
        // One text is shown while a request runs, and the other whenever the line is visible but
        // nothing is running, which means completed is set.
        String statusText = requestState.running ? "正在更新购物车，请稍候…" : "更新结果暂未确认，请下拉刷新核对后再操作。";
        cartBinding2.interactionStatus.setText(statusText);
    }

    @Override
    public final void onDestroyView() {
        RequestState requestState = this.loadState;
        // Bumping generation leaves every ticket issued so far behind the current number. Clearing
        // running and setting completed makes the state look settled. binding is dropped before
        // super.onDestroyView, so later getBinding calls throw and updateControls returns early.
        requestState.generation += 1L;
        requestState.running = false;
        requestState.completed = true;
        this.binding = null;
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        // missingId always holds the ID being looked up, so when a lookup returns null the chain
        // falls through and the exception below names that view. For example, a layout without
        // checkoutButton ends with missingId set to R.id.checkoutButton.
        int missingId = R.id.browseProductsButton;
        PhysicalButton browseButton = (PhysicalButton) ViewBindings.findChildViewById(view, R.id.browseProductsButton);
        if (browseButton != null) {
            missingId = R.id.checkoutButton;
            PhysicalButton checkoutButton = (PhysicalButton) ViewBindings.findChildViewById(view, R.id.checkoutButton);

            if (checkoutButton != null) {
                missingId = R.id.itemCount;
                TextView countView = (TextView) ViewBindings.findChildViewById(view, R.id.itemCount);

                if (countView != null) {
                    missingId = R.id.emptyGroup;
                    LinearLayout emptyGroup = (LinearLayout) ViewBindings.findChildViewById(view, R.id.emptyGroup);

                    if (emptyGroup != null) {
                        missingId = R.id.emptyActionText;
                        TextView emptyActionView = (TextView) ViewBindings.findChildViewById(view, R.id.emptyActionText);

                        if (emptyActionView != null) {
                            missingId = R.id.emptyTitleText;
                            TextView emptyTitleView = (TextView) ViewBindings.findChildViewById(view, R.id.emptyTitleText);

                            if (emptyTitleView != null) {
                                missingId = R.id.interactionStatus;
                                TextView statusView = (TextView) ViewBindings.findChildViewById(view, R.id.interactionStatus);
                                if (statusView != null) {
                                    missingId = R.id.cartRecyclerView;
                                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.cartRecyclerView);

                                    if (recyclerView != null) {
                                        missingId = R.id.summaryBar;
                                        LinearLayout summaryBar = (LinearLayout) ViewBindings.findChildViewById(view, R.id.summaryBar);

                                        if (summaryBar != null) {
                                            missingId = R.id.cartRefreshLayout;
                                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.cartRefreshLayout);

                                            if (refreshLayout != null) {
                                                missingId = R.id.totalPriceText;
                                                TextView totalView = (TextView) ViewBindings.findChildViewById(view, R.id.totalPriceText);

                                                if (totalView != null) {
                                                    // The inflated layout's root must be a LinearLayout
                                                    // or this cast fails.
                                                    LinearLayout rootView = (LinearLayout) view;
                                                    FragmentCartBinding cartBinding = new FragmentCartBinding();
                                                    cartBinding.root = rootView;
                                                    cartBinding.browseButton = browseButton;
                                                    cartBinding.checkoutButton = checkoutButton;
                                                    cartBinding.itemCount = countView;
                                                    cartBinding.emptyGroup = emptyGroup;
                                                    cartBinding.emptyAction = emptyActionView;
                                                    cartBinding.emptyTitle = emptyTitleView;
                                                    cartBinding.interactionStatus = statusView;
                                                    cartBinding.recyclerView = recyclerView;
                                                    cartBinding.summaryBar = summaryBar;
                                                    cartBinding.refreshLayout = refreshLayout;
                                                    cartBinding.totalPrice = totalView;
                                                    // Assigned before returning so onViewCreated can
                                                    // read the views through getBinding.
                                                    this.binding = cartBinding;
                                                    LinearLayout linearLayout = this.getBinding().root;
                                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(linearLayout, "getRoot(...)");

                                                    return linearLayout;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup failed; the resource name of missingId goes into the
        // NullPointerException message.
        String missingName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
