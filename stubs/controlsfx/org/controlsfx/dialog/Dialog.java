/*
 * Stand-in for ControlsFX 8's Dialog (see README): only the answers a confirm dialog returns.
 */
package org.controlsfx.dialog;

import org.controlsfx.control.action.Action;

public class Dialog {

    public enum Actions implements Action {
        YES, NO, CANCEL
    }
}
