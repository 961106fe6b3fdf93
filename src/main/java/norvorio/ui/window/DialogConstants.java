package norvorio.ui.window;

/**
 Button values for standard dialogs. Each value is also the key of its
 button label in DialogResources, so StandardDialog.localize turns an
 array into labels.
 */
public interface DialogConstants {
    /**
     * OK and Cancel; the last is the close button, so closing the window cancels.
     */
    public static final String[] OK_CANCEL = { "ok", "cancel" };

    /**
     * A single OK button, which closing the window also gives.
     */
    public static final String[] OK_ARRAY = { "ok" };
}
