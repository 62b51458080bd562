/*
 * Controller for the newspaper list window, which shows each newspaper's id, name, price and six
 * delivery-day flags in a table. The columns are set up in initialize, but rows are loaded only
 * once setPosta supplies the data source. Adding and editing both open NovinyEditace.fxml as a
 * window-modal dialog owned by this window, wait for it to close, and pass its result to posta.
 * The table is then reloaded, re-sorted, and the affected row is selected by id.
 */
package gui.controller;

import data.Noviny;
import data.Posta;

import gui.Dialogy;
import gui.vlastni.CheckBoxCellFactory;
import gui.vlastni.MojeStage;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Window;

public class NovinyController implements Initializable {

    @FXML
    private TableView<Noviny> tableViewNoviny;
    @FXML
    private TableColumn<Noviny, Number> tableColumnNovinyId;
    @FXML
    private TableColumn<Noviny, String> tableColumnNovinyNazev;
    @FXML
    private TableColumn<Noviny, Number> tableColumnNovinyCena;
    @FXML
    private TableColumn<Noviny, Boolean> tableColumnNovinyPo;
    @FXML
    private TableColumn<Noviny, Boolean> tableColumnNovinyUt;
    @FXML
    private TableColumn<Noviny, Boolean> tableColumnNovinySt;
    @FXML
    private TableColumn<Noviny, Boolean> tableColumnNovinyCt;
    @FXML
    private TableColumn<Noviny, Boolean> tableColumnNovinyPa;
    @FXML
    private TableColumn<Noviny, Boolean> tableColumnNovinySo;
    /**
     * List backing the table, replaced on every reload; getNovinyPodleId searches it, and it stays
     * null until setPosta has loaded data.
     */
    private ObservableList<Noviny> novinyData;
    @FXML
    private Button buttonPridat;
    @FXML
    private Button buttonUpravit;
    @FXML
    private Button buttonZavrit;
    /**
     * Data source for loading and saving; it is null until setPosta is called, so nothing may be
     * loaded from initialize.
     */
    private Posta posta;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Only the columns are configured here, because posta is not yet available when FXML calls
        // initialize.
        nastavTabulkuNovin();
    }

    private void nastavTabulkuNovin() {
        // Each factory returns the model's property itself, so a cell updates when that property
        // changes.
        tableColumnNovinyId.setCellValueFactory(param -> param.getValue().idNovinProperty());
        tableColumnNovinyNazev.setCellValueFactory(param -> param.getValue().nazevNovinProperty());
        tableColumnNovinyCena.setCellValueFactory(param -> param.getValue().cenaNovinProperty());
        tableColumnNovinyPo.setCellValueFactory(param -> param.getValue().getDorucovaciDny().pondeliProperty());
        tableColumnNovinyUt.setCellValueFactory(param -> param.getValue().getDorucovaciDny().uteryProperty());
        tableColumnNovinySt.setCellValueFactory(param -> param.getValue().getDorucovaciDny().stredaProperty());
        tableColumnNovinyCt.setCellValueFactory(param -> param.getValue().getDorucovaciDny().ctvrtekProperty());
        tableColumnNovinyPa.setCellValueFactory(param -> param.getValue().getDorucovaciDny().patekProperty());
        tableColumnNovinySo.setCellValueFactory(param -> param.getValue().getDorucovaciDny().sobotaProperty());

        // nastavení zobrazení hodnot, konkrétně pro checkbox, jinak by se zobrazoval text
        tableColumnNovinyPo.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnNovinyUt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnNovinySt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnNovinyCt.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnNovinyPa.setCellFactory(new CheckBoxCellFactory<>());
        tableColumnNovinySo.setCellFactory(new CheckBoxCellFactory<>());
    }

    private void nactiTabulkuNovin () {
        try {
            // On any failure the previous items stay in the table and the error is shown.
            List<Noviny> seznam = posta.nactiSeznamNovin();

            novinyData = FXCollections.observableArrayList(seznam);
            tableViewNoviny.setItems(novinyData);

            obnovRazeniTabulky();
        }
        catch (Exception ex) {
            Dialogy.zobrazChybu(ex);
        }
    }

    /**
     * Obnoví třídění tabulky z důvodu vypsání řádků ve správném pořadí
     */
    private void obnovRazeniTabulky() {
        // A copy is needed because clearing the live list would also empty the values to re-add;
        // clearing and re-adding makes the table sort the newly set items again, e.g. a name sort
        // stays applied after a reload.
        List<TableColumn<Noviny, ?>> sortOrder = new ArrayList<>(tableViewNoviny.getSortOrder());
        tableViewNoviny.getSortOrder().clear();
        tableViewNoviny.getSortOrder().addAll(sortOrder);
    }

    /**
     * Vyhledá v seznamu novin a označí daný řádek + srolluje na něj, aby byl vidět.
     * @param idNovin Id novin, které mají být označeny
     */
    private void oznacRadek(int idNovin) {
        Noviny noviny = getNovinyPodleId(idNovin);
        if (noviny != null) {
            // Clearing first leaves only the requested row selected.
            tableViewNoviny.getSelectionModel().clearSelection();
            tableViewNoviny.getSelectionModel().select(noviny);
            tableViewNoviny.scrollTo(noviny);
        }
    }

    private Noviny getVybraneNoviny() {
        return tableViewNoviny.getSelectionModel().getSelectedItem();
    }

    @FXML
    public void tableViewMouseClickedEvent(MouseEvent event) {
        // A double click opens editing of the row that the first click selected.
        if (event.getClickCount() > 1) {
            buttonUpravitEvent();
        }
    }

    @FXML
    public void buttonPridatEvent() {
        MojeStage pridatNoviny = vytvorStage("/gui/fxml/NovinyEditace.fxml");
        pridatNoviny.initModality(Modality.WINDOW_MODAL);
        pridatNoviny.setTitle("Přidání novin");
        // Centering is deferred through runLater, so it takes effect once the dialog is shown.
        nastavPoziciNaStredK(pridatNoviny.getOwner(), pridatNoviny);

        NovinyEditaceController controller = pridatNoviny.getController();
        // showAndWait blocks until the dialog hides, so getData afterwards reads the final form
        // state.
        pridatNoviny.showAndWait();

        // u inicializace bylo dialogResult nastaveno na false - pokud se změnilo na true, tak bylo stisknuto tlačítko uložit
        if (controller.getData() != null) {
            // Stays 0 if adding fails; getNovinyPodleId treats 0 as no match, so the table is
            // reloaded but no row is selected.
            int idNovin = 0;
            try {
                idNovin = posta.pridejNoviny(controller.getData());
            }
            catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }
            nactiTabulkuNovin();

            oznacRadek(idNovin);
        }
    }

    @FXML
    public void buttonUpravitEvent() {
        if (getVybraneNoviny() != null) {
            MojeStage upravitNoviny = vytvorStage("/gui/fxml/NovinyEditace.fxml");
            upravitNoviny.initModality(Modality.WINDOW_MODAL);
            upravitNoviny.setTitle("Upravení novin");
            nastavPoziciNaStredK(upravitNoviny.getOwner(), upravitNoviny);

            NovinyEditaceController controller = upravitNoviny.getController();
            try {
                // The dialog edits the object returned by posta for the selected id, which must be
                // set before showAndWait.
                controller.setData(posta.nactiNoviny(getVybraneNoviny().getIdNovin()));
                upravitNoviny.showAndWait();
            }
            catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }

            // u inicializace bylo dialogResult nastaveno na false - pokud se změnilo na true, tak bylo stisknuto tlačítko uložit
            if (controller.getData() != null) {
                // The id is read before reloading so the same newspaper can be found and selected
                // again in the new list.
                int idNovin = getVybraneNoviny().getIdNovin();
                try {
                    posta.upravNoviny(controller.getData());
                }
                catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }
                nactiTabulkuNovin();

                oznacRadek(idNovin);
            }
            else {
                Dialogy.zobrazChybuSpatneZadaneHodnoty();
            }
        }
        else {
            Dialogy.zobrazInformaci("Vyberte jaké noviny chcete upravit");
        }
    }

    @FXML
    public void buttonZavritEvent(ActionEvent event) {
        buttonZavrit.getScene().getWindow().hide();
    }

    /**
     * The loader is kept in MojeStage so the controller can be fetched after load; the owner is
     * set here because WINDOW_MODAL blocks only the owner window.
     */
    private MojeStage vytvorStage(String fxml) {
        try {
            MojeStage stage = new MojeStage(new FXMLLoader(getClass().getResource(fxml)));
            Parent root = stage.getLoader().load();
            Scene scene = new Scene(root);
            stage.setScene(scene);
            stage.initOwner(getWindow());

            return stage;
        }
        catch (IOException ex) {
            Dialogy.zobrazChybu(ex);
        }
        return null;
    }

    private void nastavPoziciNaStredK(Window rodic, MojeStage stage) {
        // Queued before showAndWait, this runs from the dialog's nested event loop after the stage
        // is shown.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                stage.nastavPoziciNaStredK(rodic);
            }
        });
    }

    private Window getWindow() {
        return buttonZavrit.getScene().getWindow();
    }

    /**
     * Vyhledá daný objekt noviny podle IdNovin ze seznamu
     * @param idNovin IdNovin, které se má najít
     * @return noviny s daným idNovin, null pokud neexistují nebo je idNovin 0
     */
    private Noviny getNovinyPodleId(int idNovin) {
        // 0 means "no id", e.g. the value left behind when adding fails.
        if (idNovin == 0) {
            return null;
        }
        for (Noviny noviny: novinyData) {
            if (noviny.getIdNovin() == idNovin) {
                return noviny;
            }
        }
        return null;
    }

    /**
     * A null argument is ignored; otherwise the table is filled right away.
     */
    public void setPosta(Posta posta) {
        if (posta != null) {
            this.posta = posta;
            nactiTabulkuNovin();
        }
    }
}
