/*
 * Holds the listener type through which ListDialog reports the position the user picked.
 */
package dialog;

/**
 * What the choice dialogs hand their listener.
 */
public class ChoiceDialog {
    public interface ThemeSelectListener {
        /**
         * @param object the chosen position, an Integer.
         */
        void onSelect(Object object);
    }
}
