package ui;

/**
 * The default controls, UiFragment's own frame_ui.
 */
public class DefaultUiFragment extends UiFragment {
}
