// Stand-in for the fragment library, on android.app fragments.
package androidx.fragment.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {
    public void j1(Bundle arguments) {
        setArguments(arguments);
    }
}
