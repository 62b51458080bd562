/*
 * Backs a modal form for entering a new Okrsek or editing one, with a number and a name. The owner
 * may pass an existing Okrsek to setData, then shows the window, and after it closes reads
 * isDialogResult and getData. pridatEvent checks the fields and hides the window only when they
 * pass, so dialogResult becomes true only for a confirmed, valid form.
 */
package gui.controller;

import data.Okrsek;

import gui.Dialogy;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public class OkrsekController implements Initializable {

    @FXML
    private TextField textFieldCislo;
    @FXML
    private TextField textFieldNazev;
    @FXML
    private Button buttonPridat;
    @FXML
    private Button buttonVymazat;
    @FXML
    private Button buttonZavrit;

    private boolean dialogResult; //false je vysledek zavreno krizkem

    /**
     * Holds the Okrsek given to setData. While it is non-null, getData copies its id into the
     * result instead of building an Okrsek without one.
     */
    private Okrsek okrsekUpraveni;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        dialogResult = false;
    }

    private boolean overZadaneHodnoty() {
        // Needs a number above zero and a non-empty name. getCislo throws NumberFormatException
        // for text such as "abc" or an empty field, so this check can throw instead of returning
        // false.
        return getCislo() > 0
                && !"".equals(getNazev());
    }

    private void nactiHodnotyDoPoli(Okrsek okrsek) {
        textFieldCislo.setText("" + okrsek.getCisloOkrsku());
        textFieldNazev.setText(okrsek.getNazev());
    }

    @FXML
    private void pridatEvent(ActionEvent event) {
        // A failed check (for example number 0) and unparseable number text both end in the same
        // error dialog, and the window stays open.
        try {
            if (overZadaneHodnoty()) {
                dialogResult = true;
                zavritEvent(event);
            } else {
                Dialogy.zobrazChybuSpatneZadaneHodnoty();
            }
        } catch (NumberFormatException ex) {
            Dialogy.zobrazChybuSpatneZadaneHodnoty();
        }

    }

    @FXML
    private void vymazatVseEvent(ActionEvent event) {
        // Clears only the fields. okrsekUpraveni stays set, so a later getData still carries the
        // edited id.
        textFieldCislo.setText("");
        textFieldNazev.setText("");
    }

    @FXML
    private void zavritEvent(ActionEvent event) {
        // Hiding the window leaves dialogResult unchanged, so closing without a valid confirm
        // reports false.
        buttonZavrit.getScene().getWindow().hide();
    }

    private int getCislo() {
        // Integer.valueOf accepts only an optional sign followed by digits. Spaces, decimals or
        // empty text throw NumberFormatException.
        return Integer.valueOf(textFieldCislo.getText());
    }

    private String getNazev() {
        return textFieldNazev.getText();
    }

    public void setData(Okrsek okrsek) {
        // A null argument keeps the form in add mode, with empty fields and the button text from
        // the FXML.
        if (okrsek != null) {
            okrsekUpraveni = okrsek;
            nactiHodnotyDoPoli(okrsek);
            buttonPridat.setText("Upravit");
        }
    }

    public Okrsek getData() {
        // Checks the current field text again. It returns null for invalid values and can throw
        // for non-numeric number text. With an edited Okrsek the three-argument constructor keeps
        // its id; otherwise the two-argument one is used.
        if (overZadaneHodnoty()) {
            if (okrsekUpraveni != null) {
                return new Okrsek(okrsekUpraveni.getIdOkrsku(), getCislo(), getNazev());
            } else {
                return new Okrsek(getCislo(), getNazev());
            }
        }
        return null;
    }

    public boolean isDialogResult() {
        return dialogResult;
    }

}
