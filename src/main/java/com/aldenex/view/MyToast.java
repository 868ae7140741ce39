package com.aldenex.view;

/**
 * Keeps the toast on screen so that a new one replaces it instead of queueing behind it.
 */
public class MyToast {
    private static android.widget.Toast current;

    static void show(android.widget.Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }

    /**
     * Lets go of the last toast (and the context it was made with); a toast on screen still ends
     * by itself.
     */
    public static void reset() {
        current = null;
    }
}
