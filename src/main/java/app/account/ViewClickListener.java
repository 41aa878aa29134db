package app.account;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.client.ui.CategoryBrowserActivity;
import com.symetor.client.ui.MembershipActivity;
import com.symetor.client.ui.NativeCheckoutActivity;
import com.symetor.client.ui.PasswordChangeActivity;
import com.symetor.client.ui.ProductListActivity;

/**
 * Shared click handler. The action code fixes the target type, and codes 0 to 4 simply close their
 * activity.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ViewClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                int initialState;
                initialState = CategoryBrowserActivity.INITIAL_STATE;

                CategoryBrowserActivity categoryBrowserActivity;
                categoryBrowserActivity = (CategoryBrowserActivity) target;

                categoryBrowserActivity.finish();
                break;
            }

            case 1: {
                int initialState;
                initialState = MembershipActivity.INITIAL_STATE;

                MembershipActivity membershipActivity;
                membershipActivity = (MembershipActivity) target;

                membershipActivity.finish();
                break;
            }

            case 2: {
                int defaultIndex;
                defaultIndex = NativeCheckoutActivity.DEFAULT_INDEX;

                NativeCheckoutActivity nativeCheckoutActivity;
                nativeCheckoutActivity = (NativeCheckoutActivity) target;

                nativeCheckoutActivity.finish();
                break;
            }

            case 3: {
                int noResult;
                noResult = PasswordChangeActivity.NO_RESULT;

                PasswordChangeActivity passwordChangeActivity;
                passwordChangeActivity = (PasswordChangeActivity) target;

                passwordChangeActivity.finish();
                break;
            }

            case 4: {
                int defaultIndex;
                defaultIndex = ProductListActivity.DEFAULT_INDEX;

                ProductListActivity productListActivity;
                productListActivity = (ProductListActivity) target;

                productListActivity.finish();
                break;
            }

            case 5: {
                com.google.android.material.datepicker.m_2 material;
                material = (com.google.android.material.datepicker.m_2) target;

                material.P();
                throw null;
            }

            case 6: {
                q1.d_2 confirmation;
                confirmation = (q1.d_2) target;

                EditText input;
                input = confirmation.i;

                if (input != null) {
                    Editable editable;
                    editable = input.getText();

                    // The text is cleared before q() runs. Neither step happens when the input
                    // field is null.
                    if (editable != null) {
                        editable.clear();
                    }

                    confirmation.q();
                }
                break;
            }

            case 7: {
                q1.j_2 password;
                password = (q1.j_2) target;

                password.u();
                break;
            }

            default: {
                q1.u_2 password;
                password = (q1.u_2) target;

                TextView input;
                input = password.f;

                if (input != null) {
                    int selectionEnd;
                    selectionEnd = input.getSelectionEnd();

                    TextView textView;
                    textView = password.f;

                    android.text.method.TransformationMethod transformationMethod;
                    transformationMethod = null;

                    if (textView != null) {
                        transformationMethod = textView.getTransformationMethod();
                    }

                    android.text.method.PasswordTransformationMethod plainText;
                    plainText = PasswordTransformationMethod.getInstance();

                    // A masked field gets no transformation and shows plain text. Any other state
                    // gets password masking, so each click toggles.
                    if (transformationMethod instanceof android.text.method.PasswordTransformationMethod) {
                        plainText = null;
                    }

                    password.f.setTransformationMethod(plainText);

                    // Changing the transformation resets the cursor, so the earlier selection end
                    // is restored. -1 means there was no selection and is skipped.
                    if (selectionEnd >= 0) {
                        password.f.setSelection(selectionEnd);
                    }

                    password.q();
                }
            }
        }
    }
}
