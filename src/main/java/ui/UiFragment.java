/*
 * Capture controls: inflates the UI layout and wires its close, swap and torch buttons to the host
 * activity, which must implement Listener. The host then calls the setters to set the hint and
 * place it under the oval, to show or hide controls and to set the window brightness. Each setter
 * needs the created view, so it must follow onCreateView.
 */
package ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.*;
import android.widget.TextView;
import android.app.Fragment;
import app.face.capture.*;

public class UiFragment extends Fragment {
    public interface Listener {
        void onSwapClicked();

        void onCloseClicked();

        void onTorchChanged(boolean enabled);

        boolean isLightOn();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.frameUi, container, false);
        Listener listener = (Listener) getActivity();
        view.findViewById(R.id.close).setOnClickListener(v -> listener.onCloseClicked());
        view.findViewById(R.id.swap).setOnClickListener(v -> listener.onSwapClicked());
        // The torch button toggles by sending the opposite of the host's current light state.
        view.findViewById(R.id.torch).setOnClickListener(v -> listener.onTorchChanged(!listener.isLightOn()));
        return view;
    }

    public void setHintText(String text) {
        TextView hint = getView().findViewById(R.id.hint);
        hint.setText(text);
        // Needs fragment arguments; the key defaults to false, and when it is set the hint fades
        // in from fully transparent.
        if (getArguments().getBoolean("showHelpTextAnimation")) {
            hint.setAlpha(0);
            hint.animate().alpha(1);
        }
    }

    public void setOvalRect(RectF oval) {
        getView().findViewById(R.id.hint).setY(oval.bottom);
    }

    public void setSwapEnabled(boolean enabled) {
        getView().findViewById(R.id.swap).setEnabled(enabled);
    }

    public void setTitleVisibility(int visibility) {
        getView().findViewById(R.id.title).setVisibility(visibility);
    }

    public void setBottomPanelVisibility(int visibility) {
        getView().findViewById(R.id.bottom_panel).setVisibility(visibility);
    }

    public void setSwapVisibility(int visibility) {
        getView().findViewById(R.id.swap).setVisibility(visibility);
    }

    public void setScreenBrightness(float brightness) {
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        // Takes 0 to 1 for a fixed level, or a negative value to follow the user's setting.
        attributes.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(attributes);
    }
}
