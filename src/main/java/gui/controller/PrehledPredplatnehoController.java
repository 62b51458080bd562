/*
 * Shows a table of Odberatel rows with their address and subscription details, and closes through
 * a button. initialize attaches each column to a property of the row, of its Adresa, or of the
 * first element of its getPredplatne list. setData later fills the table from a copy of the given
 * list. The cell value factories return the model's own properties, so the cells follow later
 * changes to those properties.
 */
package gui.controller;

import data.Odberatel;

import gui.vlastni.CheckBoxCellFactory;
import gui.vlastni.PTableColumn;
import gui.vlastni.TableCellFormat;

import java.net.URL;
import java.time.LocalDate;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

public class PrehledPredplatnehoController implements Initializable {

    @FXML
    private TableView<Odberatel> tableViewoOdberatele;
    @FXML
    private PTableColumn<Odberatel, Number> tableColumnOdberateleId;
    @FXML
    private PTableColumn<Odberatel, Number> tableColumnOdberatelePoradi;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberateleJmeno;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberatelePrijmeni;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberateleUlice;
    @FXML
    private PTableColumn<Odberatel, Number> tableColumnOdberateleCp;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberateleMesto;
    @FXML
    private PTableColumn<Odberatel, Number> tableColumnOdberatelePsc;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberateleTelefon;
    @FXML
    private PTableColumn<Odberatel, LocalDate> tableColumnOdberateleOd;
    @FXML
    private PTableColumn<Odberatel, LocalDate> tableColumnOdberateleDo;
    @FXML
    private PTableColumn<Odberatel, Number> tableColumnOdberateleZbyvaDni;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberateleDelka;
    @FXML
    private PTableColumn<Odberatel, String> tableColumnOdberateleNoviny;
    @FXML
    private PTableColumn<Odberatel, Boolean> tableColumnPredplatnePo;
    @FXML
    private PTableColumn<Odberatel, Boolean> tableColumnPredplatneUt;
    @FXML
    private PTableColumn<Odberatel, Boolean> tableColumnPredplatneSt;
    @FXML
    private PTableColumn<Odberatel, Boolean> tableColumnPredplatneCt;
    @FXML
    private PTableColumn<Odberatel, Boolean> tableColumnPredplatnePa;
    @FXML
    private PTableColumn<Odberatel, Boolean> tableColumnPredplatneSo;
    @FXML
    private Button buttonZavrit;
    /**
     * Observable copy of the list given to setData. It is null until setData runs.
     */
    private ObservableList<Odberatel> odberatelData;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        nastavTabulku();
    }

    private void nastavTabulku() {
        // The Id column shows idPredplatne of the first subscription, not an id of the Odberatel.
        // This column and every other column not bound to the row itself or its Adresa read
        // element 0 of getPredplatne. Each Odberatel must therefore carry at least one Predplatne,
        // or drawing its row throws IndexOutOfBoundsException. Later elements are never shown.
        tableColumnOdberateleId.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).idPredplatnehoProperty());
        // Poradi, Jmeno and Prijmeni are read straight from the row object.
        tableColumnOdberatelePoradi.setCellValueFactory(cellData -> cellData.getValue().poradiProperty());
        tableColumnOdberateleJmeno.setCellValueFactory(cellData -> cellData.getValue().jmenoProperty());
        tableColumnOdberatelePrijmeni.setCellValueFactory(cellData -> cellData.getValue().prijmeniProperty());
        // The five address columns go through getAdresa, so every row needs a non-null Adresa.
        tableColumnOdberateleUlice.setCellValueFactory(cellData -> cellData.getValue().getAdresa().uliceProperty());
        tableColumnOdberateleCp.setCellValueFactory(cellData -> cellData.getValue().getAdresa().cpProperty());
        tableColumnOdberateleMesto.setCellValueFactory(cellData -> cellData.getValue().getAdresa().mestoProperty());
        tableColumnOdberatelePsc.setCellValueFactory(cellData -> cellData.getValue().getAdresa().pscProperty());
        tableColumnOdberateleTelefon.setCellValueFactory(cellData -> cellData.getValue().getAdresa().telefonProperty());
        tableColumnOdberateleOd.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).predplatneOdProperty());
        tableColumnOdberateleDo.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).predplatneDoProperty());
        tableColumnOdberateleZbyvaDni.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).zbyvaDniProperty());
        tableColumnOdberateleDelka.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).nazevDelkyPredplatnehoProperty());
        // The Noviny column goes one level deeper, through getNoviny of the first subscription.
        tableColumnOdberateleNoviny.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getNoviny().nazevNovinProperty());

        // The six day columns read the Boolean properties pondeli through sobota of getTyden on
        // the first subscription, so that object must be non-null as well.
        tableColumnPredplatnePo.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getTyden().pondeliProperty());
        tableColumnPredplatneUt.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getTyden().uteryProperty());
        tableColumnPredplatneSt.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getTyden().stredaProperty());
        tableColumnPredplatneCt.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getTyden().ctvrtekProperty());
        tableColumnPredplatnePa.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getTyden().patekProperty());
        tableColumnPredplatneSo.setCellValueFactory(cellData -> cellData.getValue().getPredplatne().get(0).getTyden().sobotaProperty());
        
        // The cell value factories only supply values; these cell factories decide how the Boolean
        // cells are drawn. Each column gets its own CheckBoxCellFactory instance.
        tableColumnPredplatnePo.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneUt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneSt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneCt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatnePa.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnPredplatneSo.setCellFactory(new CheckBoxCellFactory<>());
        
        // The two date columns draw their LocalDate values through TableCellFormat. The lambda
        // returns a new cell on every call, because the TableView asks the factory for each cell
        // it creates.
        tableColumnOdberateleOd.setCellFactory(column -> new TableCellFormat());
        tableColumnOdberateleDo.setCellFactory(column -> new TableCellFormat());
    }

    @FXML
    public void buttonZavritEvent() {
        // Only hides the window; nothing is reported back to the caller.
        buttonZavrit.getScene().getWindow().hide();
    }

    public void setData(List<Odberatel> seznam) {
        // observableArrayList copies the elements. Later adds or removes on the caller's list do
        // not change the table, but edits to an Odberatel's properties still show. Calling setData
        // again replaces the whole table content.
        odberatelData = FXCollections.observableArrayList(seznam);
        tableViewoOdberatele.setItems(odberatelData);
    }

}
