/*
 * Form controller for a customer. Its name and address text fields are bound in both directions to
 * an Odberatel object, either a blank one or the one passed to setData. The add button validates
 * the object and closes the dialog with dialogResult set. Callers read getData and isDialogResult
 * after the window closes.
 */
package gui.controller;

import data.Odberatel;

import gui.Dialogy;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

public class OdberatelController implements Initializable {

    @FXML
    private TextField textFieldJmeno;
    @FXML
    private TextField textFieldPrijmeni;
    @FXML
    private TextField textFieldTelefon;
    @FXML
    private TextField textFieldUlice;
    @FXML
    private TextField textFieldCp;
    @FXML
    private TextField textFieldMesto;
    @FXML
    private TextField textFieldPsc;

    @FXML
    private Button buttonPridat;
    @FXML
    private Button buttonVymazat;
    @FXML
    private Button buttonZavrit;

    /**
     * Object the fields write into; replaced by setData when editing.
     */
    private Odberatel odberatel;
    /**
     * True only after a successful validation in pridatEvent; it stays false when the window is
     * closed any other way.
     */
    private boolean dialogResult;


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        dialogResult = false;
        odberatel = new Odberatel();
        nactiHodnotyDoPoli();
    }

    // bindování polí objektu Odberatel na hodnoty ve formuláři, oběma směry
    private void nactiHodnotyDoPoli() {
        // je nouze o textové pole bez oddělovačů, tudíž je nutno nastavit vlastní převod StringConversion
        StringConverter<Number> converter = new NumberStringConverter("###");

        textFieldJmeno.textProperty().bindBidirectional(odberatel.jmenoProperty());
        textFieldPrijmeni.textProperty().bindBidirectional(odberatel.prijmeniProperty());

        // Adresa 'zdědí' propertisy mono tímto komplikovaným způsobem (getAdresa)
        textFieldUlice.textProperty().bindBidirectional(odberatel.getAdresa().uliceProperty());
        // House number and postcode are numeric properties, so their text goes through the
        // converter in both directions.
        textFieldCp.textProperty().bindBidirectional(odberatel.getAdresa().cpProperty(), converter);
        textFieldMesto.textProperty().bindBidirectional(odberatel.getAdresa().mestoProperty());
        textFieldPsc.textProperty().bindBidirectional(odberatel.getAdresa().pscProperty(), converter);
        textFieldTelefon.textProperty().bindBidirectional(odberatel.getAdresa().telefonProperty());
    }

    // ověří, zda hodnoty zadané ve formuláři mohou být zapsány do objektu odberatel
    private boolean overZadaneHodnoty() {
            // Only surname, house number, city and postcode are checked; first name, phone and
            // street may stay empty.
            return !"".equals(odberatel.getPrijmeni())
                    && odberatel.getAdresa().getCp() > 0
                    && !"".equals(odberatel.getAdresa().getMesto())
                    && odberatel.getAdresa().getPsc() > 0;
    }

    @FXML
    private void pridatEvent() {
        try {
            // The dialog closes only on valid input; otherwise it stays open with an error
            // message.
            if (overZadaneHodnoty()) {
                dialogResult = true;
                zavritEvent();
            }
            else {
                Dialogy.zobrazChybuSpatneZadaneHodnoty();
            }
        }
        catch (NumberFormatException ex) {
            Dialogy.zobrazChybuSpatneZadaneHodnoty();
        }
    }

    @FXML
    private void vymazatVseEvent() {
        textFieldJmeno.setText("");
        textFieldPrijmeni.setText("");
        textFieldTelefon.setText("");
        textFieldUlice.setText("");
        textFieldCp.setText("");
        textFieldMesto.setText("");
        textFieldPsc.setText("");
    }

    @FXML
    private void zavritEvent() {
        buttonZavrit.getScene().getWindow().hide();
    }

    /**
     * Call before showing; the button label switches to edit mode.
     */
    public void setData(Odberatel odberatelUpraveni) {
        if (odberatelUpraveni != null) {
            odberatel = odberatelUpraveni;
            nactiHodnotyDoPoli();
            buttonPridat.setText("Upravit");
        }
    }

    /**
     * Validates again but ignores dialogResult, so callers must also check isDialogResult to tell
     * a save from closing the window.
     */
    public Odberatel getData() {
        if (overZadaneHodnoty()) {
            return odberatel;
        }
        else {
            return null;
        }
    }

    public boolean isDialogResult() {
        return dialogResult;
    }
}
