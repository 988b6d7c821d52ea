// Stand-in for the fragment library, under the names this code calls: hands on to android.app.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
    public i_2 z() {
        return new i_2(getFragmentManager());
    }
}
