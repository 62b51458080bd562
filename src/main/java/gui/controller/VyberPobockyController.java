/*
 * Drives a branch picker dialog. The caller passes the branch list and an employee to setData,
 * which fills the table and preselects the employee's home branch. The search combo box and text
 * field filter that list into a second observable list, and the table then shows that list. Every
 * table reload re-applies the current column sorting. Enter, a double click or the choose button
 * accepts the selected branch, sets the dialog result and hides the window, after which the caller
 * reads getDialogResult and getIdVybranePobocky.
 */
package gui.controller;

import com.innahema.collections.query.queriables.Queryable;

import data.Pobocka;
import data.Zamestnanec;

import gui.Dialogy;
import gui.vlastni.PTableColumn;
import gui.vlastni.TableCellFormat;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

public class VyberPobockyController implements Initializable {

    @FXML
    private TableView<Pobocka> tableViewPobocky;

    @FXML
    private PTableColumn<Pobocka, Number> tableColumnPobockaKod;

    @FXML
    private PTableColumn<Pobocka, String> tableColumnPobockaUlice;

    @FXML
    private PTableColumn<Pobocka, Number> tableColumnPobockaCp;

    @FXML
    private PTableColumn<Pobocka, String> tableColumnPobockaMesto;

    @FXML
    private PTableColumn<Pobocka, Number> tableColumnPobockaPSC;

    @FXML
    private PTableColumn<Pobocka, String> tableColumnPobockaTelefon;

    /**
     * Full branch list from setData; it stays null until then, so searching and home-branch
     * selection need setData first.
     */
    private ObservableList<Pobocka> pobockyData;
    /**
     * Reused list of search hits, cleared and refilled by each search; while a filter is active
     * the table shows this same instance.
     */
    private ObservableList<Pobocka> pobockyDataFiltr;

    @FXML
    private ComboBox comboBoxHledat;

    @FXML
    private TextField textFieldHledat;

    @FXML
    private Button buttonHledat;

    @FXML
    private Button buttonVybrat;

    @FXML
    private Button buttonZavrit;

    /**
     * Becomes true only when a branch with a positive code is accepted; the caller reads it after
     * the window is hidden.
     */
    private boolean dialogResult = false;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        nastavTabulkuPobocek();
        nactiComboBox();
        pobockyDataFiltr = FXCollections.observableArrayList();
    }

    private void nactiComboBox() {
        // These labels must match the case strings in buttonHledatEvent exactly, since the search
        // switches on the selected text.
        ObservableList<String> hodnoty = FXCollections.observableArrayList(
                "Kód", "Ulice", "Čp", "Město", "PSČ", "Telefon");
        comboBoxHledat.setItems(hodnoty);
    }

    private void nastavTabulkuPobocek() {
        tableColumnPobockaKod.setCellValueFactory(cellData -> cellData.getValue().kodPobockyProperty());
        tableColumnPobockaUlice.setCellValueFactory(cellData -> cellData.getValue().getAdresa().uliceProperty());
        tableColumnPobockaCp.setCellValueFactory(cellData -> cellData.getValue().getAdresa().cpProperty());
        tableColumnPobockaMesto.setCellValueFactory(cellData -> cellData.getValue().getAdresa().mestoProperty());
        tableColumnPobockaPSC.setCellValueFactory(cellData -> cellData.getValue().getAdresa().pscProperty());
        tableColumnPobockaTelefon.setCellValueFactory(cellData -> cellData.getValue().getAdresa().telefonProperty());
        // Only the PSČ and telephone columns get TableCellFormat cells, which center their text;
        // the other columns keep default cells.
        tableColumnPobockaPSC.setCellFactory(column -> new TableCellFormat());
        tableColumnPobockaTelefon.setCellFactory(column -> new TableCellFormat());
    }

    /**
     * Vyvolá "znovu zatřízení" sloupců v tabulce poboček
     * podle posledního stavu včetně jejich směru (vzestupně, sestupně).
     */
    private void obnovRazeniTabulkyPobocek() {
        // The copy is needed because getSortOrder returns the live list, which clear would empty;
        // removing and re-adding the columns makes the table sort its current items again.
        List<TableColumn<Pobocka, ?>> sortOrder = new ArrayList<>(tableViewPobocky.getSortOrder());
        tableViewPobocky.getSortOrder().clear();
        tableViewPobocky.getSortOrder().addAll(sortOrder);
    }

    //region Události

    @FXML
    public void tableViewKeyPressedEvent(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            buttonVybratEvent();
        }
    }

    @FXML
    public void tableViewMouseClickedEvent(MouseEvent event) {
        // A click count above 1 means a double click, which accepts the row; a single click only
        // selects it.
        if (event.getClickCount() > 1) {
            buttonVybratEvent();
        }
    }

    @FXML
    public void comboBoxHledatEvent() {
        // With the text cleared, the following search takes its empty-text branch and shows the
        // full list again.
        textFieldHledat.setText("");
        buttonHledatEvent();
    }

    @FXML
    public void textFieldHledatEvent(KeyEvent event) {
        if (event.getCode() == KeyCode.ENTER) {
            buttonHledatEvent();
        }
    }

    @FXML
    public void buttonHledatEvent() {
        // No chosen column or empty text means no filter, so the full list is shown.
        if (comboBoxHledat.getSelectionModel().getSelectedItem() == null ||
                textFieldHledat.getText().isEmpty()) {
            nactiTabulku(pobockyData);
            return;
        }
        try {
            switch (comboBoxHledat.getValue().toString()) {
                case ("Kód"):
                    pobockyDataFiltr.clear();
                    // Numeric columns (code, house number, PSČ) need an exact match, so text 12
                    // matches code 12 but not 120.
                    pobockyDataFiltr.addAll(Queryable
                            .from(pobockyData)
                            .filter(pobocka -> pobocka.getKodPobocky() ==
                                    Integer.valueOf(textFieldHledat.getText())).toList());
                    break;
                case ("Ulice"):
                    pobockyDataFiltr.clear();
                    pobockyDataFiltr.addAll(Queryable
                            .from(pobockyData)
                            .filter(pobocka -> pobocka.getUlice().toLowerCase()
                                    .contains(textFieldHledat.getText().toLowerCase())).toList());
                    break;
                case ("Čp"):
                    pobockyDataFiltr.clear();
                    pobockyDataFiltr.addAll(Queryable
                            .from(pobockyData)
                            .filter(pobocka -> pobocka.getCp() ==
                                    Integer.valueOf(textFieldHledat.getText())).toList());
                    break;
                case ("Město"):
                    pobockyDataFiltr.clear();
                    pobockyDataFiltr.addAll(Queryable
                            .from(pobockyData)
                            .filter(pobocka -> pobocka.getMesto().toLowerCase()
                                    .contains(textFieldHledat.getText().toLowerCase())).toList());
                    break;
                case ("PSČ"):
                    pobockyDataFiltr.clear();
                    pobockyDataFiltr.addAll(Queryable
                            .from(pobockyData)
                            .filter(pobocka -> pobocka.getPsc() ==
                                    Integer.valueOf(textFieldHledat.getText())).toList());
                    break;
                case ("Telefon"):
                    pobockyDataFiltr.clear();
                    pobockyDataFiltr.addAll(Queryable
                            .from(pobockyData)
                            .filter(pobocka -> pobocka.getTelefon()
                                    .contains(textFieldHledat.getText())).toList());
                    break;
            }
            nactiTabulku(pobockyDataFiltr);
        } catch (NumberFormatException ex) {
            Dialogy.zobrazChybuSpatneZadaneHodnoty();
        }
    }

    @FXML
    public void buttonVybratEvent() {
        // Code 0 stands for nothing selected, so a selected branch with a code of 0 or below is
        // refused as well.
        if (getIdVybranePobocky() > 0) {
            dialogResult = true;
            buttonZavritEvent();
        } else {
            Dialogy.zobrazInformaci("Vyberte prosím pobočku");
        }
    }

    @FXML
    public void buttonZavritEvent() {
        buttonZavrit.getScene().getWindow().hide();
    }

    //endregion

    private void nactiTabulku(ObservableList<Pobocka> list) {
        // Points the table at the given list, then re-sorts it by the columns the user had sorted
        // before.
        tableViewPobocky.setItems(list);
        obnovRazeniTabulkyPobocek();
    }

    public void oznacDomovskouPobockuZamestnance(Zamestnanec zam) {
        // A null employee or a non-positive code leaves the selection unchanged.
        if (zam == null || zam.getKodPobocky() <= 0) {
            return;
        }

        // Selects the first branch with a matching code and stops; with no match nothing is
        // selected.
        for (Pobocka pob : pobockyData) {
            if (pob.getKodPobocky() == zam.getKodPobocky()) {
                tableViewPobocky.getSelectionModel().select(pob);
                return;
            }
        }
    }

    //region Gettery a settery

    public void setData(List<Pobocka> pobocky, Zamestnanec zamestnanec) {
        // Wraps the branches in a new observable list, so later changes to the caller's list do
        // not appear in the table.
        pobockyData = FXCollections.observableArrayList(pobocky);
        nactiTabulku(pobockyData);
        // Runs after the table is filled, so the home branch row is already present when it is
        // selected.
        oznacDomovskouPobockuZamestnance(zamestnanec);
    }

    public int getIdVybranePobocky() {
        // Returns the selected branch's code, or 0 when no row is selected.
        return (tableViewPobocky.getSelectionModel().getSelectedItem() != null) ?
                tableViewPobocky.getSelectionModel().getSelectedItem().getKodPobocky() :
                0;
    }

    public boolean getDialogResult() {
        return dialogResult;
    }

    //endregion
}
