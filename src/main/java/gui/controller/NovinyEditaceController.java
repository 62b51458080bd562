/*
 * Form controller for adding or editing one newspaper. Its name, price and day fields are bound in
 * both directions to a Noviny object, so edits change that object directly. The caller may replace
 * the object through setData before showing the dialog. After the dialog closes, getData returns
 * the object only if Save was pressed and the values pass validation.
 */
package gui.controller;

import data.Noviny;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

public class NovinyEditaceController implements Initializable {

    @FXML
    private Button buttonPridat;
    @FXML
    private Button buttonVymazat;
    @FXML
    private Button buttonZavrit;
    @FXML
    private CheckBox checkBoxPo;
    @FXML
    private CheckBox checkBoxUt;
    @FXML
    private CheckBox checkBoxSt;
    @FXML
    private CheckBox checkBoxCt;
    @FXML
    private CheckBox checkBoxPa;
    @FXML
    private CheckBox checkBoxSo;
    @FXML
    private CheckBox checkBoxOznacitVse;
    @FXML
    private TextField textFieldNazev;
    @FXML
    private TextField textFieldCena;

    /**
     * Set to true only by the save button; getData also requires valid values, so a null result
     * means either cancel or invalid input.
     */
    private boolean dialogResult;
    private Noviny noviny;


    @Override
    public void initialize(URL url, ResourceBundle rb) {
        dialogResult = false;
        // A blank object lets the form be bound before any setData call; this is the object
        // returned when adding.
        noviny = new Noviny();
        nactiHodnotyDoPoli();
    }

    // bindování polí objektu Noviny na hodnoty ve formuláři, oběma směry
    private void nactiHodnotyDoPoli() {
        // The pattern shows at most two decimals and no grouping, e.g. a price of 12.5 shows as
        // "12.5" and 7 shows as "7".
        StringConverter<Number> converter = new NumberStringConverter("###.##");

        textFieldNazev.textProperty().bindBidirectional(noviny.nazevNovinProperty());
        textFieldCena.textProperty().bindBidirectional(noviny.cenaNovinProperty(), converter);

        checkBoxPo.selectedProperty().bindBidirectional(noviny.getDorucovaciDny().pondeliProperty());
        checkBoxUt.selectedProperty().bindBidirectional(noviny.getDorucovaciDny().uteryProperty());
        checkBoxSt.selectedProperty().bindBidirectional(noviny.getDorucovaciDny().stredaProperty());
        checkBoxCt.selectedProperty().bindBidirectional(noviny.getDorucovaciDny().ctvrtekProperty());
        checkBoxPa.selectedProperty().bindBidirectional(noviny.getDorucovaciDny().patekProperty());
        checkBoxSo.selectedProperty().bindBidirectional(noviny.getDorucovaciDny().sobotaProperty());

        // The select-all box is only initialised here and is not bound, so later day changes do
        // not update it.
        checkBoxOznacitVse.setSelected(noviny.getDorucovaciDny().getVsechnyDny() == 63);
    }

    // ověří, zda hodnoty zadané ve formuláři splňují kritéria. 
    private boolean overZadaneHodnoty() {
        // All three conditions must hold: a non-empty name, a positive price and at least one
        // delivery day.
        return !"".equals(noviny.getNazevNovin())
                && noviny.getCenaNovin() > 0
                && noviny.getDorucovaciDny().getVsechnyDny() > 0;
    }

    private void oznacVsechnyCheckBoxy(boolean jak) {
        checkBoxPo.setSelected(jak);
        checkBoxUt.setSelected(jak);
        checkBoxSt.setSelected(jak);
        checkBoxCt.setSelected(jak);
        checkBoxPa.setSelected(jak);
        checkBoxSo.setSelected(jak);
    }

    @FXML
    public void buttonUlozitEvent() {
        // Saving does not validate; invalid values surface later as a null from getData.
        dialogResult = true;
        buttonZavritEvent();
    }

    @FXML
    public void buttonVymazatEvent() {
        textFieldNazev.setText("");
        // A price of "0" parses to 0, which fails validation until it is changed.
        textFieldCena.setText("0");
        oznacVsechnyCheckBoxy(false);
    }

    @FXML
    public void buttonZavritEvent() {
        buttonZavrit.getScene().getWindow().hide();
    }

    @FXML
    private void oznacitVseEvent() {
        // Each checkbox change passes through its binding into the model's delivery days.
        oznacVsechnyCheckBoxy(checkBoxOznacitVse.isSelected());
    }

    /**
     * Nastaví data, která mají být upravena
     * @param noviny data, která se mají upravit
     */
    public void setData(Noviny noviny) {
        // Must be called before the dialog is shown; the bindings are created again for the new
        // object, and the button label signals edit mode.
        if (noviny != null) {
            buttonPridat.setText("Upravit");
            this.noviny = noviny;
            nactiHodnotyDoPoli();
        }
    }

    /**
     * Vrací upravený objekt Noviny. Objekt je null, pokud se neuložilo, nebo nejsou správně zadané hodnoty
     */
    public Noviny getData() {
        if (overZadaneHodnoty() && dialogResult) {
            return noviny;
        }
        else {
            return null;
        }
    }
}
