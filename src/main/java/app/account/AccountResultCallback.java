package app.account;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/** An activity-result callback whose body is a(Object): NativeAccountResultCallback implements a. */
public interface AccountResultCallback extends ActivityResultCallback<ActivityResult> {
    void a(Object obj);

    @Override
    default void onActivityResult(ActivityResult result) {
        a(result);
    }
}
