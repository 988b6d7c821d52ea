package ui;

import android.graphics.RectF;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.face.capture.R;

public class UiFragment extends Fragment {
    public interface Listener {
        void onSwapClicked();

        void onCloseClicked();

        void onTorchChanged(boolean enabled);

        boolean isLightOn();
    }

    public void setHintText(String text) {
        TextView hint = getView().findViewById(R.id.hint);
        hint.setText(text);
        if (getArguments().getBoolean("showHelpTextAnimation")) {
            hint.setAlpha(0);
            hint.animate().alpha(1).setDuration(400);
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
        attributes.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(attributes);
    }
}
