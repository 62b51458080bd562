/*
 * Stand-in for ControlsFX 8's DialogStyle (see README). JavaFX's own dialogs are always drawn
 * with the platform's window decorations, so the style is accepted and not used.
 */
package org.controlsfx.dialog;

public enum DialogStyle {
    NATIVE
}
