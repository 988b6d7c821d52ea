package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.face.capture.LayoutIds;
import app.face.capture.R;

public class DefaultUiFragment extends UiFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.frameUi, container, false);
        Listener listener = (Listener) getActivity();
        view.findViewById(R.id.close).setOnClickListener(v -> listener.onCloseClicked());
        view.findViewById(R.id.swap).setOnClickListener(v -> listener.onSwapClicked());
        view.findViewById(R.id.torch).setOnClickListener(v -> listener.onTorchChanged(!listener.isLightOn()));
        return view;
    }
}
