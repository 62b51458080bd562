/*
 * Stand-in for ControlsFX 8's Action (see README): ControlsFX 8 calls JavaFX 8 internals that
 * JavaFX 21 no longer has. Only what this program uses: the type of a confirm dialog's answer.
 */
package org.controlsfx.control.action;

public interface Action {
}
