package app.navigation;

import com.symetor.client.MainActivity;

/** MainActivity makes one and keeps it; the tab switching itself is MainActivity.showTab. */
public final class TabNavigator {
    public final MainActivity activity;

    public TabNavigator(MainActivity activity) {
        this.activity = activity;
    }
}
