/*
 * Shows subscription history records in a read-only table whose rows are coloured by the kind of
 * change. After FXML loading, initialize binds each column to one property of a record and gives
 * the time and date columns formatting cells. A custom row factory puts one CSS style class on
 * each row according to its event text. The caller must then pass the records through setData,
 * which makes them the table's items, and the close button hides the window.
 */
package gui.controller;

import data.PredplatneHistorie;

import gui.vlastni.PTableColumn;
import gui.vlastni.TableCellFormat;

import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.util.Callback;

public class PrehledZmenController implements Initializable{

    @FXML
    private TableView<PredplatneHistorie> predplatneHistorie;

    @FXML
    private PTableColumn<PredplatneHistorie, Number> tableColumnPredplatneHistId;

    @FXML
    private PTableColumn<PredplatneHistorie, String> tableColumnPredplatneHistUzivatel;

    @FXML
    private PTableColumn<PredplatneHistorie, LocalDateTime> tableColumnPredplatneHistCas;

    @FXML
    private PTableColumn<PredplatneHistorie, String> tableColumnPredplatneHistUdalost;

    @FXML
    private PTableColumn<PredplatneHistorie, Number> tableColumnPredplatneHistIdPredplatneho;

    @FXML
    private PTableColumn<PredplatneHistorie, String> tableColumnPredplatneHistDelkaPredplatneho;

    @FXML
    private PTableColumn<PredplatneHistorie, LocalDate> tableColumnPredplatneHistOd;

    @FXML
    private PTableColumn<PredplatneHistorie, LocalDate> tableColumnPredplatneHistDo;

    @FXML
    private PTableColumn<PredplatneHistorie, String> tableColumnPredplatneHistNoviny;
    
    @FXML
    private Button buttonZavrit;
    
    private ObservableList<PredplatneHistorie> historieData;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        nastavTabulku();
    }
    
    private void nastavTabulku(){
        tableColumnPredplatneHistId.setCellValueFactory(cellData -> cellData.getValue().idZaznamuProperty());
        tableColumnPredplatneHistUzivatel.setCellValueFactory(cellData -> cellData.getValue().uzivatelProperty());
        tableColumnPredplatneHistCas.setCellValueFactory(cellData -> cellData.getValue().casProperty());
        tableColumnPredplatneHistUdalost.setCellValueFactory(cellData -> cellData.getValue().udalostProperty());
        tableColumnPredplatneHistIdPredplatneho.setCellValueFactory(cellData -> cellData.getValue().idPredplatnehoProperty());
        tableColumnPredplatneHistDelkaPredplatneho.setCellValueFactory(cellData -> cellData.getValue().nazevDelkyPredplatnehoProperty());
        tableColumnPredplatneHistOd.setCellValueFactory(cellData -> cellData.getValue().predplatneOdProperty());
        tableColumnPredplatneHistDo.setCellValueFactory(cellData -> cellData.getValue().predplatneDoProperty());
        // The newspaper name is read through the record's newspaper object, so each record must
        // carry a non-null one or this lambda throws a NullPointerException when the cell is
        // drawn.
        tableColumnPredplatneHistNoviny.setCellValueFactory(cellData -> cellData.getValue().getNoviny().nazevNovinProperty());
        
        // Only the time and the two date columns get TableCellFormat cells; the remaining columns
        // keep the default cell rendering of their values.
        tableColumnPredplatneHistCas.setCellFactory(column -> new TableCellFormat<PredplatneHistorie, LocalDateTime>());
        tableColumnPredplatneHistOd.setCellFactory(column -> new TableCellFormat<PredplatneHistorie, LocalDate>());
        tableColumnPredplatneHistDo.setCellFactory(column -> new TableCellFormat<PredplatneHistorie, LocalDate>());
        
        // rows are coloured by the kind of change
        predplatneHistorie.setRowFactory(new Callback<TableView<PredplatneHistorie>, TableRow<PredplatneHistorie>>(){
            @Override
            public TableRow<PredplatneHistorie> call(TableView<PredplatneHistorie> param) {
                return new TableRow<PredplatneHistorie>(){
                    @Override
                    protected void updateItem(PredplatneHistorie item, boolean empty) {
                        super.updateItem(item, empty);
                        // Rows are reused as the table scrolls or its items change, so the
                        // previous record's class is removed first; without this a reused row
                        // would keep its old colour or collect several colours.
                        vycistiStyly();
                        // Empty rows below the last record have a null item and get no class.
                        if (!isEmpty()) {
                            // Matching is on the exact event text; any text other than these four
                            // adds no class and leaves the row in the default style.
                            switch (item.getUdalost()) {
                                case "Přidáno":
                                    getStyleClass().add("historiePridano");
                                    break;
                                case "Upraveno":
                                    getStyleClass().add("historieUpraveno");
                                    break;
                                case "Zrušeno":
                                    getStyleClass().add("historieZruseno");
                                    break;
                                case "Prodlouženo":
                                    getStyleClass().add("historieProdlouzeno");
                                    break;
                            }
                        }
                    }
                    // List remove drops only the first match, which is enough because updateItem
                    // always clears before it adds, so a row never holds the same class twice.
                    private void vycistiStyly() {
                        ObservableList<String> styleClasses = getStyleClass();
                        styleClasses.remove("historiePridano");
                        styleClasses.remove("historieUpraveno");
                        styleClasses.remove("historieZruseno");
                        styleClasses.remove("historieProdlouzeno");
                    }
                    
                };
            }
            
        });
    }
    
    @FXML
    public void buttonZavritEvent(){
        // Hides whichever window currently shows this scene, so it works however the dialog was
        // opened.
        buttonZavrit.getScene().getWindow().hide();
    }
    
    public void setData(List<PredplatneHistorie> predpl){
        // The records are copied into a new observable list, so later changes to the caller's list
        // do not reach the table; calling setData again replaces all rows.
        historieData = FXCollections.observableArrayList(predpl);
        predplatneHistorie.setItems(historieData);
        
    }
    
}
