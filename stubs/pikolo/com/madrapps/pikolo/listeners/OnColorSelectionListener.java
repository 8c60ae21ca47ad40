// Small working replacement for the Pikolo colour picker library, written for this project.
package com.madrapps.pikolo.listeners;

/** Colours picked on an HSLColorPicker during one touch. */
public interface OnColorSelectionListener {
    void onColorSelected(int color);

    void onColorSelectionStart(int color);

    void onColorSelectionEnd(int color);
}
