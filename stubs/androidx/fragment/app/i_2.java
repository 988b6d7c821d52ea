// Stand-in for the fragment library, on android.app fragments.
package androidx.fragment.app;

import android.app.*;

public class i_2 {
    private final FragmentManager manager;
    private FragmentTransaction transaction;

    public i_2(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment c(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public i_2 a() {
        transaction = manager.beginTransaction();
        return this;
    }

    public i_2 b(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    public int e() {
        return transaction.commit();
    }
}
