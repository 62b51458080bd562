/*
 * Backs a modal form for editing the address and phone of an existing Pobocka. The owner passes
 * the branch to setData, which copies its values into the fields, then shows the window and
 * afterwards reads isDialogResult and getData. upravitEvent checks the fields and closes the
 * window only when they pass. getData returns null whenever no Pobocka was supplied, so this form
 * never produces a branch without an existing code.
 */
package gui.controller;

import data.Adresa;
import data.Pobocka;

import gui.Dialogy;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public class PobockaController implements Initializable {

    @FXML
    private TextField textFieldUlice;
    @FXML
    private TextField textFieldCp;
    @FXML
    private TextField textFieldMesto;
    @FXML
    private TextField textFieldPsc;
    @FXML
    private TextField textFieldTelefon;
    @FXML
    private Button buttonUpravit;
    @FXML
    private Button buttonVymazat;
    @FXML
    private Button buttonZavrit;

    private boolean dialogResult; //false je výsledek zavřeno križkem
    /**
     * Supplies the branch code for getData. It stays null until setData gets a non-null branch.
     */
    private Pobocka pobockaUpraveni;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        dialogResult = false;
    }

    private boolean overZadaneHodnoty() {
        // getUlice is not checked, so an empty value passes. Cp and Psc must parse and be above
        // zero, and Mesto and Telefon must be non-empty. For example, Psc "0" fails the check,
        // while Psc "1a" throws NumberFormatException.
        return getCp() > 0
                && !"".equals(getMesto())
                && getPsc() > 0
                && !"".equals(getTelefon());
    }

    // Načtení hodnot do pole s daty
    private void nactiHodnotyDoPoli() {
        // Reads pobockaUpraveni, so it must run only after setData has stored it. The numbers
        // become text through string concatenation.
        textFieldUlice.setText(pobockaUpraveni.getUlice());
        textFieldCp.setText("" + pobockaUpraveni.getCp());
        textFieldMesto.setText(pobockaUpraveni.getMesto());
        textFieldPsc.setText("" + pobockaUpraveni.getPsc());
        textFieldTelefon.setText(pobockaUpraveni.getTelefon());
    }

    @FXML
    private void upravitEvent(ActionEvent event) {
        // An invalid value and an unparseable number both show the same error dialog and keep the
        // window open.
        try {
            if (overZadaneHodnoty()) {   // kontrola správnosti hodnot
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
        // Clears the fields but keeps pobockaUpraveni, so the branch code survives a reset.
        textFieldTelefon.setText("");
        textFieldUlice.setText("");
        textFieldCp.setText("");
        textFieldMesto.setText("");
        textFieldPsc.setText("");
    }

    @FXML
    private void zavritEvent(ActionEvent event) {
        buttonZavrit.getScene().getWindow().hide();
    }

    private String getUlice() {
        return textFieldUlice.getText();
    }

    private int getCp() {
        // Throws NumberFormatException for empty or non-digit text. The callers rely on that to
        // reject bad input.
        return Integer.valueOf(textFieldCp.getText());
    }

    private String getMesto() {
        return textFieldMesto.getText();
    }

    private int getPsc() {
        return Integer.valueOf(textFieldPsc.getText());
    }

    private String getTelefon() {
        return textFieldTelefon.getText();
    }

    public void setData(Pobocka pobocka) {
        // A null argument leaves the fields empty and pobockaUpraveni null, so getData will later
        // return null.
        if (pobocka != null) {
            pobockaUpraveni = pobocka;
            nactiHodnotyDoPoli();
        }
    }

    //metoda vraci data z poli
    public Pobocka getData() {
        // The code comes from the stored branch, and all five Adresa values come from the fields.
        // The check runs again here, so it can throw NumberFormatException for non-numeric Cp or
        // Psc.
        if (overZadaneHodnoty() && pobockaUpraveni != null) {
            return new Pobocka(pobockaUpraveni.getKodPobocky(),
                    new Adresa(getUlice(),
                            getCp(),
                            getMesto(),
                            getPsc(),
                            getTelefon()));
        }
        return null;
    }

    public boolean isDialogResult() {
        return dialogResult;
    }

}
