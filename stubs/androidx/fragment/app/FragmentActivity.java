// Stand-in for the fragment library, on android.app fragments.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
    public i_2 z() {
        return new i_2(getFragmentManager());
    }
}
