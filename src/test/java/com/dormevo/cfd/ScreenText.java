/*
 * Collects on-screen text for assertions by walking a view tree depth-first in child order, so the
 * list follows layout order. A hidden view skips its whole subtree, and empty texts are dropped.
 * first searches the same way for the first view of a given class.
 */
package com.dormevo.cfd;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screen shows: the texts of the visible views, and those of the open dialog.
 */
final class ScreenText {
    private ScreenText() {
    }

    static List<String> of(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    static List<String> of(Activity activity) {
        return of(activity.getWindow().getDecorView());
    }

    /** The texts of the latest dialog, or an empty list when none is showing. */
    static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives an empty list, so a contains check fails instead of
        // throwing.
        return dialog != null && dialog.isShowing() ? of(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** The first view of a type under root, or null. */
    static <T extends View> T first(View root, Class<T> type) {
        // The root is tested before its children, so the result is the first match in pre-order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view hides its children too, even children whose own visibility is
        // VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their labels and entered text are collected as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
