// Stand-in for the fragment library, under the names this code calls: hands on to android.app.
package androidx.fragment.app;

import android.os.Bundle;

public class Fragment extends android.app.Fragment {
    public void j1(Bundle arguments) {
        setArguments(arguments);
    }
}
