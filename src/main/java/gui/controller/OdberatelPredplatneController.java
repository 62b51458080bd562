/*
 * Shows one subscriber's details and current subscriptions in a window and lets the user add,
 * edit, remove or extend subscriptions and open the subscriber's change history. initialize only
 * sets up the table, the row listener and a default start date. setData must follow, because it
 * supplies the Posta and subscriber id, loads all data, fills the combo boxes and binds the text
 * fields to the subscriber. Selecting a row copies it into the editor controls. Each action
 * handler reads those controls, builds a Predplatne with the days packed into a bit mask, passes
 * it to Posta and reloads everything. The delkaPredplatneho map is shared by the preset combo box,
 * its end-date listener and getDelkaPredplatneho.
 */
package gui.controller;

import data.Noviny;
import data.Odberatel;
import data.Posta;
import data.Predplatne;
import data.Tyden;

import gui.Dialogy;
import gui.vlastni.CheckBoxCellFactory;
import gui.vlastni.MojeStage;
import gui.vlastni.PTableColumn;
import gui.vlastni.TableCellFormat;

import java.io.IOException;
import java.net.URL;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Modality;
import javafx.stage.Window;
import javafx.util.Callback;
import javafx.util.StringConverter;
import javafx.util.converter.NumberStringConverter;

import org.controlsfx.dialog.Dialog;

public class OdberatelPredplatneController implements Initializable {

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
    private ComboBox comboBoxSeznamNovin;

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
    private DatePicker datePickerOd;

    @FXML
    private DatePicker datePickerDo;

    @FXML
    private ComboBox comboBoxPredvolby;

    @FXML
    private TableView<Predplatne> tableViewPredplatne;

    @FXML
    private PTableColumn<Predplatne, Number> tableColumnPredplatneId;

    @FXML
    private PTableColumn<Predplatne, String> tableColumnPredplatneNoviny;

    @FXML
    private PTableColumn<Predplatne, LocalDate> tableColumnPredplatnePlatneOd;

    @FXML
    private PTableColumn<Predplatne, LocalDate> tableColumnPredplatnePlatneDo;

    @FXML
    private PTableColumn<Predplatne, String> tableColumnPredplatneDelka;

    @FXML
    private PTableColumn<Predplatne, Number> tableColumnPredplatneZbyvaDni;

    @FXML
    private PTableColumn<Predplatne, Number> tableColumnPredplatnePocetVytisku;

    @FXML
    private PTableColumn<Predplatne, Number> tableColumnPredplatneCelkovaCena;

    @FXML
    private PTableColumn<Predplatne, Boolean> tableColumnPredplatnePo;

    @FXML
    private PTableColumn<Predplatne, Boolean> tableColumnPredplatneUt;

    @FXML
    private PTableColumn<Predplatne, Boolean> tableColumnPredplatneSt;

    @FXML
    private PTableColumn<Predplatne, Boolean> tableColumnPredplatneCt;

    @FXML
    private PTableColumn<Predplatne, Boolean> tableColumnPredplatnePa;

    @FXML
    private PTableColumn<Predplatne, Boolean> tableColumnPredplatneSo;

    @FXML
    private Button buttonPridatNovy;

    @FXML
    private Button buttonUpravitVybrany;

    @FXML
    private Button buttonOdebratVybrany;

    @FXML
    private Button buttonCelkovaHistorie;

    @FXML
    private Button buttonProdlouzit;

    @FXML
    private Button buttonVymazat;

    @FXML
    private Button buttonZavrit;

    /**
     * Source of all loading and changes; stays null until setData runs.
     */
    private Posta posta;
    
    /**
     * Id of the subscriber whose data, subscriptions and history this window loads; set in
     * setData.
     */
    private int idOdberatele;
    
    /**
     * Subscriber entity loaded by nactiOdberatele; the text fields are bound to its properties in
     * nabindujHodnotyDoPoli.
     */
    private Odberatel odberatel;
    
    /**
     * Preset name mapped to length in months; the keys fill comboBoxPredvolby and the values drive
     * both the end date and getDelkaPredplatneho.
     */
    private Map<String, Integer> delkaPredplatneho;

    /**
     * Newspapers offered in comboBoxSeznamNovin and searched by name in getNovinyPodleNazvu; a new
     * list on each load.
     */
    private ObservableList<Noviny> seznamNovin;
    
    /**
     * Backing list of the subscription table; replaced on each nactiPredplatne.
     */
    private ObservableList<Predplatne> seznamPredplatneho;
    
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Runs when the FXML loads, before setData, so only the parts that need no loaded data are
        // set up here.
        nastavTabulku();
        nastavListener();
        nastavDatum();
    }
    
    /**
     * Nastavi listener pro vyber radku v tabulce.
     */
    private void nastavListener() {
        tableViewPredplatne.getSelectionModel().selectedItemProperty().addListener(
                new ChangeListener<Predplatne>() {
                        @Override
                        public void changed(ObservableValue<? extends Predplatne> observable, Predplatne oldValue, Predplatne newValue) {
                            // A null value comes when the selection is cleared; the editor
                            // controls then keep their current values.
                            if (newValue != null) {
                                // Matched by name so that the combo box selects an instance from
                                // seznamNovin, not the row's own Noviny object. The newspaper is
                                // set before the days because a change of shown newspaper unticks
                                // all days in the button cell.
                                comboBoxSeznamNovin.getSelectionModel().select(
                                        getNovinyPodleNazvu(newValue.getNoviny().getNazevNovin()));
                                checkBoxPo.setSelected(newValue.getTyden().getPondeli());
                                checkBoxUt.setSelected(newValue.getTyden().getUtery());
                                checkBoxSt.setSelected(newValue.getTyden().getStreda());
                                checkBoxCt.setSelected(newValue.getTyden().getCtvrtek());
                                checkBoxPa.setSelected(newValue.getTyden().getPatek());
                                checkBoxSo.setSelected(newValue.getTyden().getSobota());
                                datePickerOd.setValue(newValue.getPredplatneOd());
                                datePickerDo.setValue(newValue.getPredplatneDo());
                                
                                // If this preset differs from the one already selected, the preset
                                // listener recalculates datePickerDo from datePickerOd and
                                // overwrites the end date set just above.
                                comboBoxPredvolby.getSelectionModel().select(newValue.getNazevDelkyPredplatneho());
                            }
                        }
                });
    }
    
    /**
     * Projde vsechny noviny a pokud najde odpovidajici nazev, tak entitu vraci.
     * Jinak vraci null.
     * @param nazevNovin
     * @return 
     */
    private Noviny getNovinyPodleNazvu(String nazevNovin) {
        // Linear search; if two newspapers share a name, the first in list order wins. A null
        // nazevNovin never matches and yields null.
        for (Noviny noviny : seznamNovin) {
            if (noviny.getNazevNovin().equals(nazevNovin)) {
                return noviny;
            }
        }
        return null;
    }
    
    /**
     * Vraci vybranou entitu z tabulky predplatneho.
     * @return 
     */
    private Predplatne getVybranePredplatne() {
        // Null when no row is selected; every caller checks for that.
        return tableViewPredplatne.getSelectionModel().getSelectedItem();
    }

    /**
     * Nastavi sloupecky ve FXML tabulce.
     */
    private void nastavTabulku() {
        // Each column reads a property of the row entity, so cells refresh when that property
        // changes.
        tableColumnPredplatneId.setCellValueFactory(
                (cellData) -> cellData.getValue().idPredplatnehoProperty());
	// The name comes from the nested Noviny of each subscription.
	tableColumnPredplatneNoviny.setCellValueFactory(
                (cellData) -> cellData.getValue().getNoviny().nazevNovinProperty());
	tableColumnPredplatnePlatneOd.setCellValueFactory(
                (cellData) -> cellData.getValue().predplatneOdProperty());
	tableColumnPredplatnePlatneDo.setCellValueFactory(
                (cellData) -> cellData.getValue().predplatneDoProperty());
        tableColumnPredplatneDelka.setCellValueFactory(
                (cellData) -> cellData.getValue().nazevDelkyPredplatnehoProperty());
	tableColumnPredplatneZbyvaDni.setCellValueFactory(
                (cellData) -> cellData.getValue().zbyvaDniProperty());
        tableColumnPredplatnePocetVytisku.setCellValueFactory(
                (cellData) -> cellData.getValue().pocetVytiskuProperty());
	tableColumnPredplatneCelkovaCena.setCellValueFactory(
                (cellData) -> cellData.getValue().celkovaCenaProperty());
        // Each day column reads one flag of the subscription's Tyden and draws it with
        // CheckBoxCellFactory.
        tableColumnPredplatnePo.setCellValueFactory(
                (cellData) -> cellData.getValue().getTyden().pondeliProperty());
        tableColumnPredplatnePo.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneUt.setCellValueFactory(
                (cellData) -> cellData.getValue().getTyden().uteryProperty());
        tableColumnPredplatneUt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneSt.setCellValueFactory(
                (cellData) -> cellData.getValue().getTyden().stredaProperty());
        tableColumnPredplatneSt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneCt.setCellValueFactory(
                (cellData) -> cellData.getValue().getTyden().ctvrtekProperty());
        tableColumnPredplatneCt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatnePa.setCellValueFactory(
                (cellData) -> cellData.getValue().getTyden().patekProperty());
        tableColumnPredplatnePa.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneSo.setCellValueFactory(
                (cellData) -> cellData.getValue().getTyden().sobotaProperty());
        tableColumnPredplatneSo.setCellFactory(new CheckBoxCellFactory<>());
        
        // Both date columns render their LocalDate through TableCellFormat.
        tableColumnPredplatnePlatneOd.setCellFactory(
                (column) -> new TableCellFormat());
	tableColumnPredplatnePlatneDo.setCellFactory(
                (column) -> new TableCellFormat());
        
	// The price column subclasses TableCellFormat only to replace its text with a currency string
	// in the default locale; the property's value must be a Double, or the cast fails.
	tableColumnPredplatneCelkovaCena.setCellFactory(
                new Callback<TableColumn<Predplatne, Number>, TableCell<Predplatne, Number>>() {
            @Override
            public TableCell<Predplatne, Number> call(TableColumn<Predplatne, Number> param) {
                return new TableCellFormat() {
                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setText(NumberFormat.getCurrencyInstance(
                                    Locale.getDefault()).format((Double) item));
                        } else {
                            // Empty or null cells get blank text so a reused cell does not keep an
                            // earlier price.
                            setText("");
                        }
                    }
                };
            }
        });
    }
    
    /**
     * Nabinduje hodnoty z entity do jednotlivych poli.
     */
    private void nabindujHodnotyDoPoli() {
        // The pattern "###" has no grouping, so a postcode of 11000 is shown and parsed as
        // "11000", not "11,000". It is used for the two numeric address fields.
        StringConverter converter = new NumberStringConverter("###");
        // Bidirectional bindings write each edit straight into the subscriber entity; nothing in
        // this class saves those edits.
        textFieldJmeno.textProperty().bindBidirectional(odberatel.jmenoProperty());
        textFieldPrijmeni.textProperty().bindBidirectional(odberatel.prijmeniProperty());
        textFieldTelefon.textProperty().bindBidirectional(odberatel.getAdresa().telefonProperty());
        textFieldUlice.textProperty().bindBidirectional(odberatel.getAdresa().uliceProperty());
        textFieldCp.textProperty().bindBidirectional(odberatel.getAdresa().cpProperty(), converter);
        textFieldMesto.textProperty().bindBidirectional(odberatel.getAdresa().mestoProperty());
        textFieldPsc.textProperty().bindBidirectional(odberatel.getAdresa().pscProperty(), converter);
    }
    
    /**
     * Nastavi zobrazeni novin a predvolby delky predplatneho v combo boxech.
     */
    private void nastavComboBox() {
        // Cells in the drop-down list show the newspaper name; a null item clears the text so
        // reused cells stay blank.
        comboBoxSeznamNovin.setCellFactory(new Callback<ListView<Noviny>, ListCell<Noviny>>() {
            @Override
            public ListCell<Noviny> call(ListView<Noviny> p) {
                return new ListCell<Noviny>() {
                    @Override
                    protected void updateItem(Noviny noviny, boolean empty) {
                        super.updateItem(noviny, empty);
                        if (noviny != null) {
                            setText(noviny.getNazevNovin());
                        } else {
                            setText(null);
                        }
                    }
                };
            }
        });
        // Runs when the shown newspaper changes. Day checkboxes are enabled only for the paper's
        // delivery days, then all days, including select-all, are unticked. A null item only
        // clears the text, so enabled states stay as they were.
        // JavaFX calls updateItem again for the same newspaper when it lays the cell out, so days
        // are unticked only when the newspaper really changes.
        comboBoxSeznamNovin.setButtonCell(new ListCell<Noviny>() {
            // Compared by reference, so an equal but newly loaded Noviny instance, as after
            // nactiNoviny, still counts as a change and unticks the days.
            private Noviny zobrazeneNoviny;
            @Override
            protected void updateItem(Noviny noviny, boolean empty) {
                super.updateItem(noviny, empty);
                if (noviny!= null) {
                    setText(noviny.getNazevNovin());
                    povolVsechnyCheckBoxy(noviny.getDorucovaciDny());
                    if (noviny != zobrazeneNoviny) oznacVsechnyCheckBoxy(false);
                } else {
                    setText(null);
                }
                // Also stored when null, so going from a newspaper to no selection and back to it
                // unticks the days again.
                zobrazeneNoviny = noviny;
            }
        });
        // End date = start date plus the preset's months minus one day. For example, a start on
        // the 15th with 3 months ends on the 14th three months later. A start on the 31st with 1
        // month lands on the 30th of a 30-day month, because plusMonths clamps to month end, and
        // so ends on the 29th. Needs a name that is a key of delkaPredplatneho, otherwise a
        // NullPointerException is thrown. A null value, as when the selection is cleared, or an
        // empty start date leaves the end date alone. Added on the first load only, while the
        // presets below are not yet filled in, so reloads do not add it again.
        if (comboBoxPredvolby.getItems().isEmpty()) comboBoxPredvolby.valueProperty().addListener(new ChangeListener<String>() {
            @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue != null && datePickerOd.getValue() != null) {
                    datePickerDo.setValue(datePickerOd.getValue()
                            .plusMonths(delkaPredplatneho.get(newValue)).minusDays(1));
                }
            }
        });
        // Presets appear in the iteration order of the map returned by Posta.
        ObservableList<String> predvolbyDelkyPredplatneho = FXCollections.observableArrayList();
        for (String s : delkaPredplatneho.keySet()) {
            predvolbyDelkyPredplatneho.add(s);
        }
        comboBoxPredvolby.setItems(predvolbyDelkyPredplatneho);
    }
    
    /**
     * Nacte udaje o odberateli z databaze.
     * @throws java.lang.Exception 
     */
    private void nactiOdberatele() throws Exception {
        // Replaces the entity on every load; the text fields are bound only once, in setData.
        odberatel = posta.nactiOdberatele(idOdberatele);
    }
    
    /**
     * Nacte seznam novin z databaze.
     * @throws java.lang.Exception 
     */
    private void nactiNoviny() throws Exception {
        // Fresh Noviny objects on every load, which the button cell treats as a changed newspaper.
        seznamNovin = FXCollections.observableArrayList(posta.nactiSeznamNovin());
        comboBoxSeznamNovin.setItems(seznamNovin);
    }
    
    /**
     * Nacte seznam platneho predplatneho odberatele z databaze.
     * @throws java.lang.Exception 
     */
    private void nactiPredplatne() throws Exception {
        // The table shows whatever list Posta returns for this subscriber; setting new items also
        // refreshes the rows after any change.
        seznamPredplatneho = FXCollections.observableArrayList(posta.nactiPlatnePredplatne(idOdberatele));
        tableViewPredplatne.setItems(seznamPredplatneho);
    }
    
    /**
     * Nacte moznosti delek predplatneho.
     * @throws java.lang.Exception 
     */
    private void nactiDelkyPredplatneho() throws Exception {
        // Must be loaded before nastavComboBox, which builds the presets from this map.
        delkaPredplatneho = posta.nactiDelkyPredplatneho();
    }
    
    /**
     * Vola vsechny ostatni metody reprezentujici nacitani dat.
     */
    private void nactiData() {
        // The steps run in this order because nastavComboBox needs delkaPredplatneho. If any step
        // throws, the rest are skipped, the error is shown, and earlier steps keep what they
        // loaded.
        try {
            nactiOdberatele();
            nactiNoviny();
            nactiPredplatne();
            nactiDelkyPredplatneho();
            nastavComboBox();
        } catch (Exception ex) {
            Dialogy.zobrazChybu(ex);
        }
    }
    
    /**
     * Nastavi zitrejsi datum do prvniho datepickeru.
     */
    private void nastavDatum() {
        // Tomorrow by the system clock; used both at start-up and when the form is cleared.
        datePickerOd.setValue(LocalDate.now().plusDays(1));
    }
    
    /**
     * Nastavi vsem checkboxum dane hodnoty, zakazane checkboxy ale neoznaci.
     * @param jak 
     */
    private void oznacVsechnyCheckBoxy(boolean jak) {
        // The non-short-circuit & still gives the rule that disabled days are always unticked. For
        // example, with a newspaper delivered Monday to Friday, jak true ticks Po to Pa and leaves
        // So unticked. The select-all box itself always follows jak.
        checkBoxPo.setSelected(jak & !checkBoxPo.isDisabled());
        checkBoxUt.setSelected(jak & !checkBoxUt.isDisabled());
        checkBoxSt.setSelected(jak & !checkBoxSt.isDisabled());
        checkBoxCt.setSelected(jak & !checkBoxCt.isDisabled());
        checkBoxPa.setSelected(jak & !checkBoxPa.isDisabled());
        checkBoxSo.setSelected(jak & !checkBoxSo.isDisabled());
        checkBoxOznacitVse.setSelected(jak);
    }
    
    /**
     * Zapina jednotlive checkboxy podle vstupnich hodnot.
     * @param dorucovaciDny 
     */
    private void povolVsechnyCheckBoxy(Tyden dorucovaciDny) {
        // Only the enabled state changes here; a day left ticked on a now disabled box stays
        // ticked until oznacVsechnyCheckBoxy runs.
        checkBoxPo.setDisable(!dorucovaciDny.getPondeli());
        checkBoxUt.setDisable(!dorucovaciDny.getUtery());
        checkBoxSt.setDisable(!dorucovaciDny.getStreda());
        checkBoxCt.setDisable(!dorucovaciDny.getCtvrtek());
        checkBoxPa.setDisable(!dorucovaciDny.getPatek());
        checkBoxSo.setDisable(!dorucovaciDny.getSobota());
    }
    
    /**
     * Pokud je checkbox oznacen všechny ostatni se zaskrtnou nebo naopak.
     */
    @FXML
    private void oznacitVseEvent() {
        // Ticks all enabled days or unticks every day, following the state of the select-all box.
        oznacVsechnyCheckBoxy(checkBoxOznacitVse.isSelected());
    }
    
    /**
     * Vymaze hodnoty poli predplatneho.
     */
    @FXML
    private void vymazatVseEvent() {
        oznacVsechnyCheckBoxy(false);
        checkBoxOznacitVse.setSelected(false);
        // Clearing the preset gives its listener a null value, which leaves the end date alone, so
        // the end date is cleared separately below.
        comboBoxPredvolby.getSelectionModel().select(-1);
        // The button cell then receives null, which keeps the day boxes' enabled states as they
        // were.
        comboBoxSeznamNovin.getSelectionModel().select(-1);
        nastavDatum();
        datePickerDo.setValue(null);
    }
    
    /**
     * Zavre okno.
     */
    @FXML
    private void zavritEvent() {
        // Hides only this window.
        buttonZavrit.getScene().getWindow().hide();
    }
    
    /**
     * Prida predplatne.
     */
    @FXML
    private void pridatPredplatneEvent() {
        // Nothing reaches Posta unless the four minimum inputs pass; otherwise a wrong-input
        // dialog is shown.
        if (overZadaneHodnoty()) {
            try {
                // The entity is built from the start date, the preset's months, the chosen
                // newspaper and the day bit mask, without the end date shown in datePickerDo.
                posta.pridejPredplatne(idOdberatele, new Predplatne(getPlatneOd(), 
                        getDelkaPredplatneho(), getVybraneNoviny(), new Tyden(getTyden())));
                // A reload after success shows the stored result; any failure from Posta or the
                // reload is shown as an error dialog.
                nactiData();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }
        } else {
            Dialogy.zobrazChybuSpatneZadaneHodnoty();
        }
    }

    /**
     * Upravi predplatne.
     */
    @FXML
    private void upravitPredplatneEvent() {
        // Without a selected row the click does nothing, with no message.
        if (getVybranePredplatne() != null) {
            if (overZadaneHodnoty()) {
                // The change goes ahead only when the user answers YES.
                if (Dialogy.zobrazDotaz("Upravení předplatného", 
                        "Předplatné id " + getVybranePredplatne().getIdPredplatneho(), 
                        "Opravdu chcete toto předplatné upravit?") == Dialog.Actions.YES) {
                    try {
                        // Keeps the selected row's id; every other value comes from the editor
                        // controls.
                        posta.upravPredplatne(new Predplatne(
                                getVybranePredplatne().getIdPredplatneho(), getPlatneOd(),
                                    getDelkaPredplatneho(), getVybraneNoviny(), new Tyden(getTyden())));
                        nactiData();
                    } catch (Exception ex) {
                        Dialogy.zobrazChybu(ex);
                    }
                }
            } else {
                Dialogy.zobrazChybuSpatneZadaneHodnoty();
            }
        }
    }

    /**
     * Odebere predplatne.
     */
    @FXML
    private void odebratPredplatneEvent() {
        // Unlike editing, a click with no selected row shows the wrong-input dialog.
        if (getVybranePredplatne() != null) {
            if (Dialogy.zobrazDotaz("Odebrání předplatného", 
                    "Předplatné id " + getVybranePredplatne().getIdPredplatneho(), 
                    "Opravdu chcete toto předplatné odstranit?") == Dialog.Actions.YES) {
                try {
                    // Only the id is sent; the editor controls are not read.
                    posta.zrusPredplatne(getVybranePredplatne().getIdPredplatneho());
                    nactiData();
                } catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }
            }
        } else {
            Dialogy.zobrazChybuSpatneZadaneHodnoty();
        }
    }

    /**
     * Zobrazi historii predplatneho daneho odberatele.
     */
    @FXML
    private void zobrazHistoriiOdberatele() {
        try {
            // Loads the history window from its FXML, owned by this window.
            MojeStage historieOdberatele = vytvorStage("/gui/fxml/PrehledZmen.fxml");
            // Window-modal: it blocks input only to its owner, this window.
            historieOdberatele.initModality(Modality.WINDOW_MODAL);
            historieOdberatele.setTitle("Přehled změn odběratele ["
                    + odberatel.getJmeno() + " " + odberatel.getPrijmeni() + "]");
            // Centering is queued with runLater; the task runs during showAndWait below, once the
            // stage is showing.
            nastavPoziciNaStredK(historieOdberatele.getOwner(), historieOdberatele);
            PrehledZmenController controller = historieOdberatele.getController();
            // The history data is handed over before showAndWait, which blocks until the history
            // window closes.
            controller.setData(posta.nactiHistoriiZmenPredplatnychOdberatele(idOdberatele));
            historieOdberatele.showAndWait();
        } catch (Exception ex) {
            Dialogy.zobrazChybu(ex);
        }
    }
    
    /**
     * Prodlouzi vybrane predplatne.
     */
    @FXML
    private void prodluzPredplatneEvent() {
        // Posta gets only the id; without a selected row nothing happens.
        if (getVybranePredplatne() != null) {
            try {
                posta.prodluzPredplatne(getVybranePredplatne().getIdPredplatneho());
                nactiData();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }
        }
    }
    
    /**
     * Vytvori nove okno.
     * @param fxml
     * @return 
     */
    private MojeStage vytvorStage(String fxml) {
        // The FXML path is resolved as a classpath resource relative to this class.
        try {
            MojeStage stage = new MojeStage(new FXMLLoader(getClass().getResource(fxml)));
            Parent root = stage.getLoader().load();
            Scene scene = new Scene(root);
            stage.setScene(scene);
            // Making this window the owner lets the window-modal setting block this window.
            stage.initOwner(getWindow());
            return stage;
        } catch (IOException ex) {
            Dialogy.zobrazChybu(ex);
            // After the error dialog, the caller receives null.
            return null;
        }
    }
    
    /**
     * Nastavi umisteni nove stage na stred daneho okna, az v Platform.runLater().
     */
    private void nastavPoziciNaStredK(final Window rodic, final MojeStage stage) {
        Platform.runLater(new Runnable() {
            public void run() {
                // Centers the stage on rodic, which the caller passes as the stage's owner.
                stage.nastavPoziciNaStredK(rodic);
            }
        });
    }
    
    /**
     * Vraci okno.
     * @return 
     */
    private Window getWindow() {
        // Any node would do; the close button is used to reach this scene's window.
        return buttonZavrit.getScene().getWindow();
    }
    
    /**
     * Jednoduche overeni zda stacilo vyplnit alespon minimum informaci.
     * @return 
     */
    private boolean overZadaneHodnoty() {
        // All four must hold: at least one day bit, a chosen newspaper, a start date, and a preset
        // of more than zero months. For example, only Monday ticked gives 1, which passes the
        // first test.
        return getTyden() > 0 && getVybraneNoviny() != null
                    && getPlatneOd() != null && getDelkaPredplatneho() > 0;
    }
    
    /**
     * Vraci objekt zvolenych novin.
     * @return 
     */
    private Noviny getVybraneNoviny() {
        // The raw ComboBox type makes this cast necessary.
        return (Noviny) comboBoxSeznamNovin.getSelectionModel().getSelectedItem();
    }
    
    /**
     * Vraci daný tyden zakodovany do jednoho cisla. Bity 0 - 5 oznacuji dane dny
     * v tydnu od pondeli do soboty.
     * @return 
     */
    private int getTyden() {
        // Monday is bit 0 and Saturday bit 5. For example, Po, St and Pa ticked give 1 + 4 + 16 =
        // 21; all six give 63.
        int dny = 0;
        
        dny |= checkBoxPo.isSelected() ? (1 << 0) : 0;
        dny |= checkBoxUt.isSelected() ? (1 << 1) : 0;
        dny |= checkBoxSt.isSelected() ? (1 << 2) : 0;
        dny |= checkBoxCt.isSelected() ? (1 << 3) : 0;
        dny |= checkBoxPa.isSelected() ? (1 << 4) : 0;
        dny |= checkBoxSo.isSelected() ? (1 << 5) : 0;
        
        return dny;
    }
    
    /**
     * Vraci datum zacatku predplatneho.
     * @return 
     */
    private LocalDate getPlatneOd() {
        return datePickerOd.getValue();
    }
    
    /**
     * Vraci potrebnou delku predplatneho v mesicich.
     * @return 
     */
    private int getDelkaPredplatneho() {
        String delka = (String)comboBoxPredvolby.getSelectionModel().getSelectedItem();
        if (delka != null) {
            // A selected name that is not a key of delkaPredplatneho makes the unboxing throw a
            // NullPointerException.
            return delkaPredplatneho.get(delka);
        }
        // No preset selected gives 0, which fails overZadaneHodnoty.
        return 0;
    }

    /**
     * Nastavi odberatele a postu, nacte data a nabinduje je do poli.
     * @param idOdberatele
     * @param posta 
     */
    public void setData(int idOdberatele, Posta posta) {
        // Must be called once after the FXML loads. Binding comes after loading because it needs
        // the loaded odberatel; calling this again would add a second set of bindings.
        this.posta = posta;
        this.idOdberatele = idOdberatele;
        nactiData();
        nabindujHodnotyDoPoli();
    }
}
