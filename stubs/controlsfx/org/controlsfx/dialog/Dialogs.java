/*
 * Stand-in for ControlsFX 8's Dialogs (see README): ControlsFX 8 calls JavaFX 8 internals
 * (Window.impl_getWindows) that JavaFX 21 no longer has. This builder keeps the members that
 * gui.Dialogy uses and hands each dialog on to JavaFX's own Alert and TextInputDialog.
 */
package org.controlsfx.dialog;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextInputDialog;
import javafx.stage.Window;

import org.controlsfx.control.action.Action;

public class Dialogs {

    private Window owner;
    private String title;
    private String masthead;
    private String message;

    public static Dialogs create() {
        return new Dialogs();
    }

    public Dialogs owner(Window owner) {
        this.owner = owner;
        return this;
    }

    public Dialogs title(String title) {
        this.title = title;
        return this;
    }

    public Dialogs masthead(String masthead) {
        this.masthead = masthead;
        return this;
    }

    public Dialogs message(String message) {
        this.message = message;
        return this;
    }

    public Dialogs style(DialogStyle style) {
        return this;
    }

    public void showError() {
        vytvor(new Alert(Alert.AlertType.ERROR)).showAndWait();
    }

    public void showInformation() {
        vytvor(new Alert(Alert.AlertType.INFORMATION)).showAndWait();
    }

    public Optional<String> showTextInput(String vychoziHodnota) {
        return vytvor(new TextInputDialog(vychoziHodnota)).showAndWait();
    }

    /** Returns Dialog.Actions.YES, NO, or CANCEL when the dialog was closed without an answer. */
    public Action showConfirm() {
        Alert dotaz = vytvor(new Alert(Alert.AlertType.CONFIRMATION, message, ButtonType.YES, ButtonType.NO));
        ButtonType odpoved = dotaz.showAndWait().orElse(ButtonType.CANCEL);
        return odpoved == ButtonType.YES ? Dialog.Actions.YES
                : odpoved == ButtonType.NO ? Dialog.Actions.NO : Dialog.Actions.CANCEL;
    }

    private <D extends javafx.scene.control.Dialog<?>> D vytvor(D dialog) {
        dialog.initOwner(owner);
        dialog.setTitle(title);
        dialog.setHeaderText(masthead);
        dialog.setContentText(message);
        return dialog;
    }
}
