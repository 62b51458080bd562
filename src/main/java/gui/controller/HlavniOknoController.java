/*
 * Drives the main JavaFX window: it connects through a cached connection dialog, builds a Posta
 * object from that dialog's data, loads the logged-in Zamestnanec, and then lets the user pick a
 * pobočka whose okrsky fill the upper table. Selecting an okrsek row fires a listener that loads
 * that okrsek's odberatele into the second table. Every change of connection, branch or selection
 * ends in nastavTlacitka, which enables menu items and buttons from the employee's rights. Editing
 * actions open modal dialogs built by vytvorStage, write results through posta, then reload the
 * tables and reselect rows by id. The fields posta, zamestnanec, kodVybranePobocky and pripojeni
 * hold the shared state.
 */
package gui.controller;

import data.ExportCSV;
import data.ExportXML;
import data.Odberatel;
import data.Okrsek;
import data.Pobocka;
import data.Posta;
import data.Zamestnanec;

import gui.Dialogy;
import gui.vlastni.MojeStage;
import gui.vlastni.PTableColumn;
import gui.vlastni.TableCellFormat;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Window;

import org.controlsfx.dialog.Dialog;

public class HlavniOknoController implements Initializable {

    @FXML private TableView<Okrsek> tableViewOkrsky;
    @FXML private PTableColumn<Okrsek,Number> tableColumnOkrskyId;
    @FXML private PTableColumn<Okrsek,Number> tableColumnOkrskyCislo;
    @FXML private PTableColumn<Okrsek,String> tableColumnOkrskyNazev;
    @FXML private PTableColumn<Okrsek,LocalDateTime> tableColumnOkrskyZmena;
    @FXML private PTableColumn<Okrsek,Number> tableColumnOkrskyPocet;
    /**
     * Item list of tableViewOkrsky, created on the first nactiTabulkuOkrsku call; later loads
     * clear and refill this same list instead of replacing it, so it stays null until a branch has
     * been loaded.
     */
    private ObservableList<Okrsek> okrskyData;
    @FXML private TableView<Odberatel> tableViewOdberatele;
    @FXML private PTableColumn<Odberatel,Number> tableColumnOdberateleId;
    @FXML private PTableColumn<Odberatel,Number> tableColumnOdberatelePoradi;
    @FXML private PTableColumn<Odberatel,String> tableColumnOdberateleJmeno;
    @FXML private PTableColumn<Odberatel,String> tableColumnOdberatelePrijmeni;
    @FXML private PTableColumn<Odberatel,String> tableColumnOdberateleUlice;
    @FXML private PTableColumn<Odberatel,Number> tableColumnOdberateleCp;
    @FXML private PTableColumn<Odberatel,String> tableColumnOdberateleMesto;
    @FXML private PTableColumn<Odberatel,Number> tableColumnOdberatelePsc;
    @FXML private PTableColumn<Odberatel,String> tableColumnOdberateleTelefon;
    @FXML private PTableColumn<Odberatel,Number> tableColumnOdberatelePocet;
    /**
     * Item list of tableViewOdberatele, created lazily by nactiTabulkuOdberatelu and afterwards
     * only refilled, so it is null until the first okrsek has been selected.
     */
    private ObservableList<Odberatel> odberateleData;
    @FXML private MenuItem menuItemPripojit;
    @FXML private MenuItem menuItemObnovitVse;
    @FXML private MenuItem menuItemExportVybranyOkrsek;
    @FXML private MenuItem menuItemExportVsechnyOkrsky;
    @FXML private MenuItem menuItemZavrit;
    @FXML private MenuItem menuItemDatabazeNovin;
    @FXML private MenuItem menuItemVybratPobocku;
    @FXML private MenuItem menuItemUpravitPobocku;
    @FXML private MenuItem menuItemOkrsekPridat;
    @FXML private MenuItem menuItemOkrsekUpravit;
    @FXML private MenuItem menuItemOkrsekOdstranit;
    @FXML private MenuItem menuItemOdberatelPridat;
    @FXML private MenuItem menuItemOdberatelUpravit;
    @FXML private MenuItem menuItemOdberatelOdstranit;
    @FXML private MenuItem menuItemOdberatelPosunoutNahoru;
    @FXML private MenuItem menuItemOdberatelPosunoutDolu;
    @FXML private MenuItem menuItemOdberatelZobrazitNaMape;
    @FXML private MenuItem menuItemPredplatneSprava;
    @FXML private MenuItem menuItemPredplatneAktualnePlatne;
    @FXML private MenuItem menuItemPredplatneHistorie;
    @FXML private MenuItem menuItemPredplatneGraf;
    @FXML private Button buttonPripojit;
    @FXML private Button buttonExportovatVybranyOkrsek;
    @FXML private Button buttonObnovitVse;
    @FXML private Button buttonDatabazeNovin;
    @FXML private Button buttonVybratPobocku;
    @FXML private Button buttonUpravitPobocku;
    @FXML private Button buttonOkrsekPridat;
    @FXML private Button buttonOkrsekUpravit;
    @FXML private Button buttonOkrsekOdstranit;
    @FXML private Button buttonOdberatelPridat;
    @FXML private Button buttonOdberatelUpravit;
    @FXML private Button buttonOdberatelOdstranit;
    @FXML private Button buttonOdberatelPosunoutNahoru;
    @FXML private Button buttonOdberatelPosunoutDolu;
    @FXML private Button buttonOdberatelZobrazitNaMape;
    @FXML private Button buttonPredplatneSprava;
    @FXML private Button buttonPredplatneAktualnePlatne;
    @FXML private Button buttonPredplatneHistorie;
    @FXML private Button buttonPredplatneGraf;
    @FXML private VBox vbox;
    @FXML private SplitPane splitPane;
    @FXML private Label labelAdresaPobocky;
    @FXML private TitledPane titledPanePobocka;
    @FXML private MenuBar menu;
    @FXML private ImageView obrazekPrihlaseno; //fxid="obrazekPrihlaseno"
    @FXML private Label prihlasenyUzivatel;    //fxid="prihlasenyUzivatel"

    
    /**
     * Database access object created after a successful connection and set back to null when the
     * connection is lost; every load, save and export in this class goes through it.
     */
    private Posta posta;
    /**
     * Employee loaded right after connecting; it is not cleared on disconnect, so nastavTlacitka
     * reads it only when pripojeno() is true.
     */
    private Zamestnanec zamestnanec;
    /**
     * Code of the chosen pobočka; 0 means none is chosen, and refresh, pobočka editing, adding an
     * okrsek and exporting all okrsky check for a value above 0 before doing anything.
     */
    private int kodVybranePobocky;
    /**
     * The state of this dialog's controller is what pripojeno() reports, so the same instance has
     * to live for the whole run.
     */
    private MojeStage pripojeni;  // okno pro připojení k databázi, vytvoří se jen jednou a dále se uchovává, aby se nemuselo při každém otevření vytvářet znovu
    
    
    /**
     * Listeners are attached before any data exist, and nastavTlacitka runs last so the enabled
     * actions start out matching a state with no connection and no selection.
     */
    @Override
    public void initialize(URL fxmlFileLocation, ResourceBundle resources) {
        // výchozí inicializace
        kodVybranePobocky = 0;
        // Staying null until the first connect request makes pripojeno() return false until then.
        pripojeni = null;
        
        // inicializace objektů
        nastavListenery();
        nastavTabulkuOkrsku();
        nastavTabulkuOdberatelu();
        nastavInformaceOZamestnanci(false);
        nastavTlacitka();

        // placeholder
        tableViewOkrsky.setPlaceholder(new Label("Tabulka je prázdná"));
        tableViewOdberatele.setPlaceholder(new Label("Tabulka je prázdná"));
    }
    
    
    
    // OBECNÉ METODY //////////////////////////////////////////////////////////////////////////////////////////////////
    
    /** Načte z databáze a zobrazí vybranou pobočku */
    private void nactiInformaceOPobocce() {
        // The guard covers the whole try block, so with no branch chosen nothing is loaded and the
        // pane keeps its text. Example label for code 12, street Hlavní 5, city Brno, postcode
        // 60200: "KÓD: 12, ADRESA: Hlavní 5 Brno, 60200, TELEFON: " followed by the phone number.
        if(kodVybranePobocky > 0)
        try {
            // Read fresh from the database on every call, so changes saved in upravitPobockuEvent
            // appear here.
            Pobocka pob = posta.nactiPobocku(kodVybranePobocky);
            titledPanePobocka.setText("Pobočka " + pob.getMesto());
            StringBuilder text = new StringBuilder();
            text.append("KÓD: ").append(pob.getKodPobocky());
            text.append(", ADRESA: ").append(pob.getUlice()).append(" ").append(pob.getCp()).append(" ").append(pob.getMesto()).append(", ").append(pob.getPsc());
            text.append(", TELEFON: ").append(pob.getTelefon());
            labelAdresaPobocky.setText(text.toString());
        } catch (Exception ex) {
            // A failed load shows an error dialog and leaves the previous title and label text in
            // place.
            Dialogy.zobrazChybu(ex);
        }
    }
    
    /** vymaže informace o pobočce */
    private void vymazInformaceOPobocce() {
        // Resets the pane to its bare title and an empty address; used when the branch changes or
        // the connection is lost.
        titledPanePobocka.setText("Pobočka");
        labelAdresaPobocky.setText("");
    }

    

    // MÉTODY PROGRAMU PRO PRÁCI S OKRSKY ///////////////////////////////////////////////////////////////////////////////////////
    
    /** nastaví zdroje dat a vykreslení buněk sloupců tabulky okrsků */
    private void nastavTabulkuOkrsku() {
        // Each column is bound to a JavaFX property of the row object, so later changes to that
        // property redraw the cell without reloading the table.
        tableColumnOkrskyId.setCellValueFactory(cellData -> cellData.getValue().idOkrskuProperty());
        tableColumnOkrskyCislo.setCellValueFactory(cellData -> cellData.getValue().cisloOkrskuProperty());
        tableColumnOkrskyNazev.setCellValueFactory(cellData -> cellData.getValue().nazevProperty());
        tableColumnOkrskyZmena.setCellValueFactory(cellData -> cellData.getValue().posledniZmenaProperty());
        tableColumnOkrskyPocet.setCellValueFactory(cellData -> cellData.getValue().pocetOdberateluProperty());
        
        // vlastní vykreslení buňky tabulky
        tableColumnOkrskyPocet.setCellFactory(column -> new TableCellFormat());
        tableColumnOkrskyZmena.setCellFactory(column -> new TableCellFormat());
        // This also sets the cell factory of the odberatel postcode column, whose value factory is
        // set in nastavTabulkuOdberatelu.
        tableColumnOdberatelePsc.setCellFactory(column -> new TableCellFormat());        
    }
    
    
    /** Načte z databáze a zobrazí okrsky.
     * Pokud byl okrsek vybrán, je po načtení znovu označen.
     * @param kodPobocky kód pobočky okrsků, které mají být zobrazeny */
    private void nactiTabulkuOkrsku(int kodPobocky) {
        try {
            Okrsek vybranyOkrsek = getVybranyOkrsek(); // pokud je okrsek vybrán, uložíme si ho pro pozdější označení při obnově tabulky
            // The list is created once and attached to the table; later calls clear and refill the
            // same list, so the table stays bound to it.
            if(okrskyData == null) {
                okrskyData = FXCollections.observableArrayList();
                tableViewOkrsky.setItems(okrskyData);         
            }
            // Clearing the list drops the selection; the selection listener ignores the resulting
            // null, so the odberatel table is not emptied here.
            okrskyData.clear();
            okrskyData.addAll(posta.nactiSeznamOkrsku(kodPobocky));
            // With the selection explicitly null, the reselect below changes the selected item
            // from null, which fires the listener that reloads that okrsek's odberatele and
            // refreshes the buttons.
            tableViewOkrsky.getSelectionModel().clearSelection();
            obnovRazeniTabulkyOkrsku(); // obnova požadovaného řazení tabulky po nahrání nových dat
            // Matching is by id rather than by object, so it does not depend on the reloaded rows
            // being the same instances; if the okrsek no longer exists nothing gets selected.
            if(vybranyOkrsek != null)oznacRadekTabulkyOkrsku(vybranyOkrsek.getIdOkrsku()); // nastavení výběru původního okrsku po znovu načtení tabulky
        } catch (Exception ex) {
            Dialogy.zobrazChybu(ex);
        }
    }
    
    
    /** Obnoví řazení tabulky podle dříve nastaveného,
     *  provede se v situaci, kdy jsou do tabulky nahrána nová data */
    private void obnovRazeniTabulkyOkrsku() {
        // The order is copied first because clearing the live list would lose it; clearing and
        // re-adding the same columns makes the table sort its newly loaded items again. Example:
        // sorted by name then number, both columns are removed and added back in that order.
        List<TableColumn<Okrsek, ?>> sortOrder = new ArrayList<>(tableViewOkrsky.getSortOrder());
        tableViewOkrsky.getSortOrder().clear();
        tableViewOkrsky.getSortOrder().addAll(sortOrder);
    }
    
    
    /** Označí a zobrazí okrsek v tabulce 
     * @param idOkrsku id okrsku, který má být označen */
    private void oznacRadekTabulkyOkrsku(int idOkrsku) {
        // Used after a reload or an insert; scrollTo brings the row into view when the table is
        // longer than the visible area.
        Okrsek okrsek = getOkrsekPodleId(idOkrsku);
        if(okrsek != null) {
            tableViewOkrsky.getSelectionModel().select(okrsek);
            tableViewOkrsky.scrollTo(okrsek);
        }   
    }    
    
    
    /** Vrátí okrsek s daným id
     * @param idOkrsku
     * @return okrsek s daným id nebo null pokud neexistuje */
    private Okrsek getOkrsekPodleId(int idOkrsku) {
        // Ids below 1 count as no okrsek and return null without scanning; otherwise a linear scan
        // of okrskyData returns the first row with that id.
        if(idOkrsku < 1)return null;
        for(Okrsek okrsek : okrskyData) {
            if(okrsek.getIdOkrsku() == idOkrsku) {
                return okrsek;
            }
        } 
        return null;            
    }

    
    /** Vrátí okrsek, který je vybrán v tabulce nebo null, pokud není okrsek vybrán
     * @return okrsek, který je vybrán v tabulce nebo null, pokud není okrsek vybrán */
    private Okrsek getVybranyOkrsek() {
        // Callers ask for this afresh each time instead of keeping the result, so after a reload
        // they see the selection that nactiTabulkuOkrsku restored.
        return tableViewOkrsky.getSelectionModel().getSelectedItem();
    }
    
    
    
    // METODY PROGRAMU PRO PRÁCI S ODBĚRATELI ////////////////////////////////////////////////////////////////////////////////////
    
    /** nastaví zdroje dat a vykreslení buněk sloupců tabulky odběratelů */
    private void nastavTabulkuOdberatelu() {
        tableColumnOdberateleId.setCellValueFactory(cellData -> cellData.getValue().idOdberateleProperty());
        tableColumnOdberatelePoradi.setCellValueFactory(cellData -> cellData.getValue().poradiProperty());
        tableColumnOdberateleJmeno.setCellValueFactory(cellData -> cellData.getValue().jmenoProperty());
        tableColumnOdberatelePrijmeni.setCellValueFactory(cellData -> cellData.getValue().prijmeniProperty());
        // The address columns read through the nested object returned by getAdresa, so each
        // odberatel row has to carry an address object.
        tableColumnOdberateleUlice.setCellValueFactory(cellData -> cellData.getValue().getAdresa().uliceProperty());
        tableColumnOdberateleCp.setCellValueFactory(cellData -> cellData.getValue().getAdresa().cpProperty());
        tableColumnOdberateleMesto.setCellValueFactory(cellData -> cellData.getValue().getAdresa().mestoProperty());
        tableColumnOdberatelePsc.setCellValueFactory(cellData -> cellData.getValue().getAdresa().pscProperty());
        tableColumnOdberateleTelefon.setCellValueFactory(cellData -> cellData.getValue().getAdresa().telefonProperty());
        tableColumnOdberatelePocet.setCellValueFactory(cellData -> cellData.getValue().pocetOdberuProperty());
        
        // vlastní vykreslení buňky tabulky
        tableColumnOdberatelePocet.setCellFactory(column -> new TableCellFormat());        
    }
    

    /** Načte z databáze a zobrazí odběratele daného okrsku.
     * Pokud byl odběratel vybrán, je po načtení znovu označen.
     * @param idOkrsku id okrsku, kterého odběratelé mají být zobrazeni */
    private void nactiTabulkuOdberatelu(int idOkrsku) {
        try {
            Odberatel vybranyOdberatel = getVybranyOdberatel(); // pokud je odběratel vybrán, uložíme si ho pro pozdější označení při obnově tabulky
            // Same lazy creation and refill pattern as nactiTabulkuOkrsku; the odberatel listener
            // ignores the null selection caused by clearing.
            if(odberateleData == null) {
                odberateleData = FXCollections.observableArrayList();
                tableViewOdberatele.setItems(odberateleData);         
            }
            odberateleData.clear();
            odberateleData.addAll(posta.nactiSeznamOdberatelu(idOkrsku));
            tableViewOdberatele.getSelectionModel().clearSelection();
            obnovRazeniTabulkyOdberatelu(); // obnova požadovaného řazení tabulky po nahrání nových dat
            // Restoring the selection by id fires the odberatel listener, which refreshes the
            // buttons for the reselected row.
            if(vybranyOdberatel != null)oznacRadekTabulkyOdberatelu(vybranyOdberatel.getIdOdberatele()); // nastavení výběru původního odběratele po znovu načtení tabulky
        } catch (Exception ex) {
            Dialogy.zobrazChybu(ex);
        }
    }

    
    /** Obnoví řazení tabulky podle dříve nastaveného,
     *  provede se v situaci, kdy jsou do tabulky nahrána nová data */
    private void obnovRazeniTabulkyOdberatelu() {
        // Same copy, clear and re-add step as for the okrsek table, so a sort chosen by the user
        // survives the reload.
        List<TableColumn<Odberatel, ?>> sortOrder = new ArrayList<>(tableViewOdberatele.getSortOrder());
        tableViewOdberatele.getSortOrder().clear();
        tableViewOdberatele.getSortOrder().addAll(sortOrder);
    }    
    
    
    /** Označí a zobrazí odběratele v tabulce
     * @param idOdberatele id odběratele, který má být označen */
    private void oznacRadekTabulkyOdberatelu(int idOdberatele) {
        Odberatel odberatel = getOdberatelPodleId(idOdberatele);
        if(odberatel != null) {
            tableViewOdberatele.getSelectionModel().select(odberatel);
            tableViewOdberatele.scrollTo(odberatel);
        }   
    }


    /** Vrátí odběratele s daným id
     * @param idOdberatele
     * @return odběratel s daným id nebo null pokud neexistuje */
    private Odberatel getOdberatelPodleId(int idOdberatele) {
        // Only id 0 returns null at once; any other value, negative included, goes through a
        // linear scan of odberateleData.
        if(idOdberatele == 0) return null;
        for(Odberatel odberatel : odberateleData) {
            if(odberatel.getIdOdberatele() == idOdberatele) {
                return odberatel;
            }
        }
        return null;
    }
    
    
    /** Vrátí odběratele, který je vybrán v tabulce nebo null, pokud není odběratel vybrán
     * @return odběratel, který je vybrán v tabulce nebo null, pokud není odběratel vybrán */
    private Odberatel getVybranyOdberatel() {
        return tableViewOdberatele.getSelectionModel().getSelectedItem();
    } 
    
    
    
    
    // ZPRACOVÁNÍ UDÁLOSTÍ Z HLAVNÍHO MENU PROGRAMU /////////////////////////////////////////////////////////////////////////


    /** zpracování požadavku na připojení k databázi */
    @FXML
    public void pripojitEvent(ActionEvent event) {
        if(pripojeni == null) { // dialog je vytvořeny pouze při první možné potřebě a v rámci běhu programu se již více nevytvářejí
            pripojeni = vytvorStage("/gui/fxml/Pripojit.fxml");
            pripojeni.initModality(Modality.WINDOW_MODAL);
            pripojeni.setResizable(false);
            pripojeni.setTitle("Připojení k databázi");
        }
        // Centering is queued before showAndWait, so it runs while the dialog is on screen;
        // showAndWait blocks this handler until the dialog closes.
        nastavPoziciNaStredK(pripojeni.getOwner(), pripojeni);
        // The controller comes from the cached stage, so connection state left by earlier openings
        // is still there when it is read below.
        PripojitController controller = pripojeni.getController();
        pripojeni.showAndWait();
        // Any result other than PRIPOJENO, including a cancelled dialog or a login whose employee
        // cannot be loaded (the connection is then closed), resets everything shown.
        if(controller.getStavPripojeni() == PripojitController.Pripojeni.PRIPOJENO) {  // pokud je vytvořeno připojení k databázi po zadání správných údajů
            // Posta is built from the data the dialog collected, replacing any previous Posta
            // object.
            posta = new Posta(controller.getData());  // vytvoří se objekt pro komunikaci s databází
            try {
                zamestnanec = posta.nactiPrihlasenehoZamestnance();
                nastavInformaceOZamestnanci(true);
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
                controller.buttonPripojitEvent(null); // bez načteného zaměstnance se spojení zruší
            }
            if(kodVybranePobocky < 1)           vyberPobockyEvent(event); // pokud není ještě žádná pobočka vybrána, zobrazí se dialog pro výběr pobočky
        }
        if(controller.getStavPripojeni() != PripojitController.Pripojeni.PRIPOJENO) { // pokud připojeno není, vymažou se všechna zobrazená data
            vymazVsechnyTabulky();
            vymazInformaceOPobocce();
            // posta is dropped and the branch code reset to 0, so pripojeno-based and branch-based
            // checks disable the data actions.
            posta = null;
            kodVybranePobocky = 0;
            nastavInformaceOZamestnanci(false);
        }
        // Runs in both outcomes, because connection state, employee and branch may all have
        // changed.
        nastavTlacitka();
    }
    
    
    /** Obnoví (načte z databáze) všechny okrsky a odběratele,
     * obnovení odběratelů proběhne jen v případě, pokud je vybrán okrsek */
    @FXML
    public void obnovVseEvent() {
        // The odberatel reload goes first using the current selection; the okrsek reload after it
        // restores that selection by id, and the listener then loads the odberatele once more.
        if(getVybranyOkrsek() != null) nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
        if(kodVybranePobocky > 0 && pripojeno())nactiTabulkuOkrsku(kodVybranePobocky);
    }
    
    
    /** Po zpracování události otevře dialogové okno pro výběr cílového souboru a obsluha zadá název/cestu */
    @FXML
    public void exportovatVybranyOkrsekEvent(ActionEvent event) {
        if(getVybranyOkrsek() != null) {
            FileChooser fileChooser = vytvorSaveFileChooser();
            fileChooser.setTitle("Exportovat okrsek");
            // A cancelled file dialog returns null and nothing is exported.
            File soubor = fileChooser.showSaveDialog(getWindow());
            if(soubor != null) {
                try {
                    // The format follows the file name alone: a lowercased canonical path ending
                    // in .xml gives XML, anything else, .csv or no extension, gives CSV. Example:
                    // "Okrsek1.XML" becomes "okrsek1.xml" and is written as XML.
                    String tempPath = soubor.getCanonicalPath().toLowerCase();
                    if(tempPath.endsWith(".xml")) {
                        // posta receives the branch code, the okrsek id and an exporter bound to
                        // the chosen file, and does the writing.
                        posta.exportujVybranyOkrsek(kodVybranePobocky, getVybranyOkrsek().getIdOkrsku(), new ExportXML(soubor));
                    } else {
                        posta.exportujVybranyOkrsek(kodVybranePobocky, getVybranyOkrsek().getIdOkrsku(), new ExportCSV(soubor));  
                    }
                } catch (Exception ex) {
                    // A failed canonical path lookup or a failed export ends here in an error
                    // dialog.
                    Dialogy.zobrazChybu(ex);
                }
            }           
        }
    }
    
    
    /** Po zpracování události otevře dialogové okno pro výběr cílového souboru a obsluha zadá název/cestu */
    @FXML
    public void exportovatVsechnyOkrskyEvent(ActionEvent event) {
        // Exports every okrsek of the chosen branch; apart from the posta call this follows the
        // same file choice and .xml/.csv rule as exportovatVybranyOkrsekEvent.
        if(kodVybranePobocky > 0) {
            FileChooser fileChooser = vytvorSaveFileChooser();
            fileChooser.setTitle("Exportovat všechny okrsky");
            File soubor = fileChooser.showSaveDialog(getWindow());
            if(soubor != null) {
                try {
                    String tempPath = soubor.getCanonicalPath().toLowerCase();
                    if(tempPath.endsWith(".xml")) {
                        posta.exportujVsechnyOkrsky(kodVybranePobocky, new ExportXML(soubor));
                    } else {
                        posta.exportujVsechnyOkrsky(kodVybranePobocky, new ExportCSV(soubor));  
                    }
                } catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }
            }
        }
    }
    


    /** Zavře program */
    @FXML
    public void zavritEvent(ActionEvent event) {
        // Ends the JVM with status 0 at once; this handler does nothing else first.
        System.exit(0);
    }

    
    /** zobrazí dialog pro úpravy seznamu databázových novin */
    @FXML
    public void novinyEvent(ActionEvent event) {
        if(pripojeno()) {
            // A new stage is built on every request, unlike the cached connection dialog, and its
            // controller gets the shared posta.
            MojeStage noviny = vytvorStage("/gui/fxml/Noviny.fxml");
            noviny.initModality(Modality.WINDOW_MODAL);
            noviny.setTitle("Seznam novin");
            nastavPoziciNaStredK(noviny.getOwner(), noviny);
            NovinyController controller = noviny.getController();
            controller.setPosta(posta);
            noviny.showAndWait();
        }
    }


    /** zobrazí dialog pro výběr pobočky */
    @FXML
    public void vyberPobockyEvent(ActionEvent event) {
        if(pripojeno()) {
            MojeStage vyberPobocky = vytvorStage("/gui/fxml/VyberPobocky.fxml");
            vyberPobocky.initModality(Modality.WINDOW_MODAL);
            // The title shows the employee's home branch code, the same value nastavTlacitka
            // compares with kodVybranePobocky.
            vyberPobocky.setTitle("Výběr pobočky [kód vaší pobočky = " + zamestnanec.getKodPobocky() + "]");
            nastavPoziciNaStredK(vyberPobocky.getOwner(), vyberPobocky);
            VyberPobockyController controller = vyberPobocky.getController();
            try {
                // If loading the branch list fails, the dialog is not shown and the error is
                // reported; the result check below still runs.
                controller.setData(posta.nactiSeznamPobocek(), zamestnanec);
                vyberPobocky.showAndWait();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }
            // On confirmation the old branch's label and tables are cleared before the new code is
            // stored and loaded, so nothing from the previous branch stays on screen if loading
            // fails.
            if(controller.getDialogResult()) {
                vymazInformaceOPobocce();
                vymazVsechnyTabulky();                   
                kodVybranePobocky = controller.getIdVybranePobocky();
                nactiInformaceOPobocce();
                nactiTabulkuOkrsku(kodVybranePobocky);
                // Buttons are refreshed because pVlastniPobocka and pMuzeUpravovat depend on the
                // new branch code.
                nastavTlacitka();
            }
        }
    }    


    /** zobrazí dialog pro úpravy údajů pobočky */
    @FXML
    public void upravitPobockuEvent(ActionEvent event) {
        if(kodVybranePobocky > 0) {
            MojeStage upravitPobocku = vytvorStage("/gui/fxml/Pobocka.fxml");
            upravitPobocku.initModality(Modality.WINDOW_MODAL);
            upravitPobocku.setTitle("Upravení pobočky");
            nastavPoziciNaStredK(upravitPobocku.getOwner(), upravitPobocku);
            PobockaController controller = upravitPobocku.getController();
            try {
                // The form is filled from a fresh database read of the chosen branch, not from the
                // label text.
                controller.setData(posta.nactiPobocku(kodVybranePobocky));
                upravitPobocku.showAndWait();
                // Only a confirmed dialog writes; afterwards the label, the okrsek table and,
                // while an okrsek is selected, its odberatele are reloaded.
                if(controller.isDialogResult()) {
                    posta.upravPobocku(controller.getData());
                    nactiInformaceOPobocce();
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    if(getVybranyOkrsek() != null) nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                }
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }                
        }
    }    

    
    /** zobrazí dialog pro přidání okrsku */
    @FXML
    public void pridatOkrsekEvent(ActionEvent event) {
        if(kodVybranePobocky > 0) {
            MojeStage pridatOkrsek = vytvorStage("/gui/fxml/Okrsek.fxml");
            pridatOkrsek.initModality(Modality.WINDOW_MODAL);
            pridatOkrsek.setTitle("Přidání okrsku");
            nastavPoziciNaStredK(pridatOkrsek.getOwner(), pridatOkrsek);
            // No data are passed to the controller, so the dialog opens with an empty form.
            OkrsekController controller = pridatOkrsek.getController();
            pridatOkrsek.showAndWait();
            try {
                if(controller.isDialogResult()) {
                    int idOkrsku = posta.pridejOkrsek(kodVybranePobocky, controller.getData()); // uložení okrsku do databáze s vrácením přiděleného id okrsku
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    // Selecting the returned id highlights the new okrsek, and the selection
                    // listener then loads its odberatele.
                    oznacRadekTabulkyOkrsku(idOkrsku);
                }
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }
        }
    }


    /** zobrazí dialog pro úpravu okrsku */
    @FXML
    public void upravitOkrsekEvent(ActionEvent event) {
        if(getVybranyOkrsek() != null) {
            MojeStage upravitOkrsek = vytvorStage("/gui/fxml/Okrsek.fxml");
            upravitOkrsek.initModality(Modality.WINDOW_MODAL);
            upravitOkrsek.setTitle("Upravení okrsku");
            nastavPoziciNaStredK(upravitOkrsek.getOwner(), upravitOkrsek);
            OkrsekController controller = upravitOkrsek.getController();
            try {
                controller.setData(posta.nactiOkrsek(getVybranyOkrsek().getIdOkrsku()));
                upravitOkrsek.showAndWait();
                if(controller.isDialogResult()) {
                    posta.upravOkrsek(controller.getData());
                    // The okrsek reload restores the selection by id first, so getVybranyOkrsek on
                    // the next line returns the freshly loaded row.
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                }
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }                
        }
    }

    
    /** Odstraní vybraný okrsek z databáze */
    @FXML
    public void odebratOkrsekEvent(ActionEvent event) {
        if(getVybranyOkrsek() != null) { // pokud je okrsek vybrán
            // The second question appears only when the first answer is YES and the odberatel
            // table, which holds the selected okrsek's rows, is not empty; with an empty table one
            // confirmation is enough.
            if(Dialogy.zobrazDotaz("Odebrání okrsku", getVybranyOkrsek().getNazev() + " " + " [id:" + getVybranyOkrsek().getIdOkrsku() + "]", "Opravdu chcete tento okrsek odstranit?") == Dialog.Actions.YES
            && (odberateleData.size() == 0
            || Dialogy.zobrazDotaz("Odebrání okrsku", getVybranyOkrsek().getNazev() + " " + " [id:" + getVybranyOkrsek().getIdOkrsku() + "]", "Okrsek není prázdný! Opravdu ho chcete odstranit?") == Dialog.Actions.YES)) {
                try {
                    posta.odeberOkrsek(getVybranyOkrsek().getIdOkrsku());
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    // The removed okrsek cannot be reselected after the reload, so the listener
                    // does not fire and the odberatel table is emptied here instead.
                    vymazTabulku(odberateleData, tableViewOdberatele);
                } catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }
            }
        } 
        
    }
    

    /** zobrazí dialog pouze při dvojitém kliknutí na záznam tabulky */
    @FXML
    public void okrskyMouseClickedEvent(MouseEvent event) {
        // A click count above one, such as a double-click, opens the same edit dialog as the menu;
        // single clicks only change the selection through the listener.
        if(event.getClickCount() > 1) {
            upravitOkrsekEvent(null);
        }
    }
    
    
    /** zobrazí dialog pro přidání odběratele */
    @FXML
    public void pridatOdberateleEvent(ActionEvent event) {
        if(getVybranyOkrsek() != null) {
            MojeStage pridaniOdberatele = vytvorStage("/gui/fxml/Odberatel.fxml");
            pridaniOdberatele.initModality(Modality.WINDOW_MODAL);
            pridaniOdberatele.setTitle("Přidání odběratele");
            nastavPoziciNaStredK(pridaniOdberatele.getOwner(), pridaniOdberatele);
            OdberatelController controller = pridaniOdberatele.getController();
            try {
                pridaniOdberatele.showAndWait();
                if(controller.isDialogResult()) {
                    // The new odberatel is stored under the selected okrsek and its assigned id is
                    // returned.
                    int idOdberatele = posta.pridejOdberatele(getVybranyOkrsek().getIdOkrsku(), controller.getData());
                    // The okrsek table is reloaded first because it shows a per-okrsek odberatel
                    // count; its reload restores the okrsek selection that the next line reads.
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                    // The new row is selected by the returned id after its table has been
                    // reloaded.
                    oznacRadekTabulkyOdberatelu(idOdberatele);
                }
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }        
        }
    }
    
    
    /** zobrazí dialog pro změnu údajů odběratele */
    @FXML
    public void upravitOdberateleEvent(ActionEvent event) {
        if(getVybranyOdberatel() != null) {
            MojeStage upravit = vytvorStage("/gui/fxml/Odberatel.fxml");
            upravit.initModality(Modality.WINDOW_MODAL);
            upravit.setTitle("Upravení odběratele");
            nastavPoziciNaStredK(upravit.getOwner(), upravit);
            OdberatelController controller = upravit.getController();
            try {
                // The form gets a fresh database copy of the selected odberatel rather than the
                // table row.
                controller.setData(posta.nactiOdberatele(getVybranyOdberatel().getIdOdberatele()));
                upravit.showAndWait();
                if(controller.isDialogResult()) {
                    posta.upravOdberatele(controller.getData());
                    // Both tables are reloaded after a confirmed save, okrsky first so the okrsek
                    // selection is restored before its odberatele are read again.
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                }
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }         
        }
    }

    
    /** Odstraní vybraného odběratele z databáze */
    @FXML
    public void odebratOdberateleEvent(ActionEvent event) {
        if(getVybranyOdberatel() != null)
            if(Dialogy.zobrazDotaz("Odebrání odběratele", getVybranyOdberatel().getJmeno() + " " + getVybranyOdberatel().getPrijmeni() + " [id:" + getVybranyOdberatel().getIdOdberatele() + "]", "Opravdu chcete tohoto odběratele odstranit?") == Dialog.Actions.YES) {
                try {
                    posta.odeberOdberatele(getVybranyOdberatel().getIdOdberatele());
                    nactiTabulkuOkrsku(kodVybranePobocky);
                    nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                } catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }                    
            } 
    }
    

    /** Zobrazí adresu vybraného odběratele na mapě */
    @FXML
    public void zobrazitMapuEvent(ActionEvent event) {
        Odberatel vybranyOdberatel = getVybranyOdberatel();
        if(vybranyOdberatel != null) {
            // City and house number are joined with '+' into the map search query.
            String url = "http://www.mapy.cz/?query=" + vybranyOdberatel.getAdresa().getMesto() + "+" + vybranyOdberatel.getAdresa().getCp();
            MojeStage web = vytvorStage("/gui/fxml/Web.fxml");
            // Modality NONE with show() leaves the main window usable while the map is open.
            web.initModality(Modality.NONE);
            web.setTitle("Mapa");
            nastavPoziciNaStredK(web.getOwner(), web);
            WebController controller = web.getController();
            web.show();
            // The address is handed over after the stage is shown, with every space turned into
            // '+'. Example: city "Nové Město" and cp 12 give the query Nové+Město+12.
            controller.setData(url.replace(' ', '+'));
        }
    }


    /** Posune vybraného odběratele v pořadí o jedno místo nahoru */
    @FXML
    public void posunoutNahoruEvent(ActionEvent event) {
        Odberatel vybranyOdberatel = getVybranyOdberatel();
        if(vybranyOdberatel != null) {
            // The swap works on positions in the table's current item list: the selected row and
            // the one directly above it. Example: with index 2 selected, the rows at indexes 2 and
            // 1 exchange their order values.
            int index = tableViewOdberatele.getSelectionModel().getSelectedIndex();
            int idVybranehoOdberatele = getVybranyOdberatel().getIdOdberatele();
            // The top row, index 0, has no row above, so neither the swap nor the reload happens.
            if(index - 1 >= 0) {
                try {
                    posta.prohodPoradiOdberatelu(tableViewOdberatele.getItems().get(index).getIdOdberatele(), tableViewOdberatele.getItems().get(index - 1).getIdOdberatele());
                } catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }
                // The reload runs even when the swap failed; the selection is then set again by
                // the saved id so it follows the moved odberatel.
                nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                oznacRadekTabulkyOdberatelu(idVybranehoOdberatele);
            }
        }
    }


    /** Posune vybraného odběratele v pořadí o jedno místo dolů */
    @FXML
    public void posunoutDoluEvent(ActionEvent event) {
        Odberatel vybranyOdberatel = getVybranyOdberatel();
        if(vybranyOdberatel != null) {
            int index = tableViewOdberatele.getSelectionModel().getSelectedIndex();
            int idVybranehoOdberatele = getVybranyOdberatel().getIdOdberatele();
            // A row below must exist: with 4 rows and index 3 selected, 3 + 1 < 4 fails and
            // nothing is done.
            if(index + 1 < tableViewOdberatele.getItems().size()) {
                try {
                    posta.prohodPoradiOdberatelu(tableViewOdberatele.getItems().get(index).getIdOdberatele(), tableViewOdberatele.getItems().get(index + 1).getIdOdberatele());
                } catch (Exception ex) {
                    Dialogy.zobrazChybu(ex);
                }
                nactiTabulkuOdberatelu(getVybranyOkrsek().getIdOkrsku());
                oznacRadekTabulkyOdberatelu(idVybranehoOdberatele);
            }
        }
    }


    /** zobrazí dialog pouze při dvojitém kliknutí na záznam tabulky */
    @FXML
    public void odberateleMouseClickedEvent(MouseEvent event) {
        if(event.getClickCount() > 1) {
            upravitOdberateleEvent(null);
        }
    }

    
    /** Zobrazí dialog pro editaci předplatného vybraného odběratele */
    @FXML
    public void odberatelePredplatneEvent() {
        if(getVybranyOdberatel() != null) {
            MojeStage predplatne = vytvorStage("/gui/fxml/OdberatelPredplatne.fxml");
            predplatne.setTitle("Předplatné odběratele [" + getVybranyOdberatel().getJmeno() + " " + getVybranyOdberatel().getPrijmeni() + "]");
            predplatne.initModality(Modality.WINDOW_MODAL);
            nastavPoziciNaStredK(predplatne.getOwner(), predplatne);
            OdberatelPredplatneController controller = predplatne.getController();
            // Unlike the overview dialogs, nothing is fetched here: the controller gets the
            // odberatel id and the shared posta before the dialog is shown.
            controller.setData(getVybranyOdberatel().getIdOdberatele(), posta);
            try {
                predplatne.showAndWait();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }            
        }
    }  
    
    
    /** Zobrazí dialog s přehledem všech aktuálně platných předplatných vybraného okrsku */
    @FXML
    public void odberatelePrehledPredplatnehoEvent() {
        if(getVybranyOkrsek() != null) { // pokud je okrsek vybrán
            MojeStage predplatnePrehled = vytvorStage("/gui/fxml/PrehledPredplatneho.fxml");
            predplatnePrehled.setTitle("Přehled všech aktuálně platných předplatných okrsku [" + getVybranyOkrsek().getNazev() + "]");
            predplatnePrehled.initModality(Modality.WINDOW_MODAL);
            nastavPoziciNaStredK(predplatnePrehled.getOwner(), predplatnePrehled);
            PrehledPredplatnehoController controller = predplatnePrehled.getController();
            try {
                // The data are fetched before showing, so a failed fetch skips the dialog and
                // shows an error instead.
                controller.setData(posta.nactiPrehledAktualnichPredplatnych(getVybranyOkrsek().getIdOkrsku()));
                predplatnePrehled.showAndWait();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }      
        }
    }
    
    
    /** Zobrazí dialog s přehledem změn předplatného vybraného okrsku */
    @FXML
    public void historieEvent(ActionEvent event) {
        if(getVybranyOkrsek() != null) { // pokud je okrsek vybrán
            MojeStage prehledZmen = vytvorStage("/gui/fxml/PrehledZmen.fxml");
            prehledZmen.initModality(Modality.WINDOW_MODAL);
            prehledZmen.setTitle("Přehled změn okrsku [" + getVybranyOkrsek().getNazev() + "]");
            nastavPoziciNaStredK(prehledZmen.getOwner(), prehledZmen);
            PrehledZmenController controller = prehledZmen.getController();
            try {
                // Same fetch-then-show order as the overview of current subscriptions, here with
                // the change history of the selected okrsek.
                controller.setData(posta.nactiHistoriiZmenPredplatnychOkrsku(getVybranyOkrsek().getIdOkrsku()));
                prehledZmen.showAndWait();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }                
        }
    }

    
    /** Zobrazí graf všech aktuálně platných předplatných vybraného okrsku */
    @FXML
    public void grafEvent(ActionEvent event) {
        if(getVybranyOkrsek() != null) { // pokud je okrsek vybrán
            MojeStage graf = vytvorStage("/gui/fxml/Graf.fxml");
            graf.initModality(Modality.WINDOW_MODAL);
            graf.setTitle("Graf všech aktuálně platných předplatných okrsku [" + getVybranyOkrsek().getNazev() + "]");
            nastavPoziciNaStredK(graf.getOwner(), graf);
            GrafController controller = graf.getController();
            try {
                // Fed with the currently valid subscriptions of the selected okrsek, fetched
                // before the dialog is shown.
                controller.setData(posta.nactiAktualnePlatnePredplatne(getVybranyOkrsek().getIdOkrsku()));
                graf.showAndWait();
            } catch (Exception ex) {
                Dialogy.zobrazChybu(ex);
            }        
        }
    }    
    
    /** Zobrazí dialog s informacemi o aplikaci */
    @FXML
    public void oAplikaciEvent(ActionEvent event) {
        MojeStage oAplikaci = vytvorStage("/gui/fxml/OAplikaci.fxml");
        oAplikaci.initModality(Modality.WINDOW_MODAL);
        oAplikaci.setResizable(false);
        oAplikaci.setTitle("O aplikaci");
        nastavPoziciNaStredK(oAplikaci.getOwner(), oAplikaci);
        // show() returns at once instead of waiting, while WINDOW_MODAL still blocks input to the
        // main window until the dialog closes.
        oAplikaci.show();
    }
  
    
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // METODY PRO ZOBRAZOVÁNÍ, KONTROLU A NASTAVOVÁNÍ UI KOMPONENT/////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    
    private MojeStage vytvorStage(String fxml) {
        // The FXMLLoader is kept inside MojeStage so getController works after load; making the
        // main window the owner is what WINDOW_MODAL and the centering rely on. On an IOException
        // the error is shown and null is returned.
        try {
            MojeStage stage = new MojeStage(new FXMLLoader(getClass().getResource(fxml)));
            Parent root = stage.getLoader().load();
            Scene scene = new Scene(root);
            stage.setScene(scene);
            stage.initOwner(getWindow());  // vlastníkem dialogu bude hlavní okno
            return stage;
        } catch (IOException ex) {
            Dialogy.zobrazChybu(ex);
            return null;
        }
    }
    
    
    /**
     * Builds a save dialog offering an XML filter first and a CSV filter; the export methods
     * choose the format from the typed file name alone, not from the selected filter.
     */
    private FileChooser vytvorSaveFileChooser() {
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilterXml = new FileChooser.ExtensionFilter("Extensible Markup Language (*.xml)", "*.xml");
        FileChooser.ExtensionFilter extFilterCsv = new FileChooser.ExtensionFilter("Comma-separated values (*.csv)", "*.csv");
        fileChooser.getExtensionFilters().add(extFilterXml);
        fileChooser.getExtensionFilters().add(extFilterCsv);       
        return fileChooser;    
    }
    
    
    /** Vrátí okno, které je vlastníkem tohoto controlleru
     * @return okno, které je vlastníkem tohoto controlleru */
    private Window getWindow() {
        // Reached through vbox, so this works only once the root sits in a scene shown in a
        // window; all callers are event handlers of that window.
        return vbox.getScene().getWindow();
    }
    
    
    /** Nastaví pozici okna na střed předaného okna */
    private void nastavPoziciNaStredK(final Window rodic, final MojeStage stage) {
        // Deferred with Platform.runLater, so it runs after the caller has called show or
        // showAndWait and the stage is on screen; the final parameters are captured by the
        // anonymous Runnable.
        Platform.runLater(new Runnable() { 
            @Override
            public void run() {
                stage.nastavPoziciNaStredK(rodic);
            }
        });
    }   
     
    
    /** Zkontroluje správný stav připojení
     * @return true pokud je připojeno, false pokud není */
    private boolean pripojeno() {
        // False before the first connect request, when pripojeni is null; afterwards it reports
        // the state kept by the cached connection dialog's controller.
        return (pripojeni != null && ((PripojitController)pripojeni.getController()).getStavPripojeni() == PripojitController.Pripojeni.PRIPOJENO);
    }
    
    
    /** Nastaví informace o zaměstnanci hlavního okna
     * @param jePrihlasen true, pokud je zaměstnanec přihlášen, jinak false */
    private void nastavInformaceOZamestnanci(boolean jePrihlasen) {
        // A missing posta or jePrihlasen false both show the disconnected image and text;
        // zamestnanec is read only in the other branch.
        if(posta == null || !jePrihlasen) {
            Image image = new Image(getClass().getResourceAsStream("/obrazky/nepripojeno.png"));
            obrazekPrihlaseno.setImage(image);
            prihlasenyUzivatel.setText("Nepřipojeno");
        } else {
            Image image = new Image(getClass().getResourceAsStream("/obrazky/pripojeno.png"));
            obrazekPrihlaseno.setImage(image);
            StringBuilder text = new StringBuilder("Připojeno");
            text.append(" (login: ").append(zamestnanec.getLogin());
            text.append(", kód domovské pobočky: ").append(zamestnanec.getKodPobocky());
            text.append(", oprávnění: ");
            // Rights 1 to 3 map to a role word; any other value adds none, so the text ends with
            // "oprávnění: )".
            switch(zamestnanec.getOpravneni()) {
                case 1: text.append("doručovatel");
                    break;
                case 2: text.append("vedoucí");
                    break;
                case 3: text.append("administrátor");
                    break;
            }
            text.append(")");
            prihlasenyUzivatel.setText(text.toString());
        }
    }
    
    
    /** Vymaže data z dané tabulky
     * @param seznam seznam dat, který je odkázán na dané tabulce
     * @param tabulka tabulka, ze které jsou data mazána */
    private void vymazTabulku(ObservableList<?> seznam, TableView tabulka) {
        // Both lists stay null until their first load, hence the null check; remove(0, size)
        // empties the list in place, so the table stays bound to it.
        if(seznam != null && tabulka != null) {
            seznam.remove(0, seznam.size());
            tabulka.getSelectionModel().clearSelection();
        }
    }
    
    
    /** Smaže všechna data ze všech tabulek */
    private void vymazVsechnyTabulky() {
        vymazTabulku(okrskyData, tableViewOkrsky);
        vymazTabulku(odberateleData, tableViewOdberatele);
    }
    
      
    /** nastaví akce ve vazbě na označeny záznam tabulky */
    private void nastavListenery() {

        // A selected okrsek always reloads its odberatele and refreshes the buttons; a null value,
        // as produced by clearing or reloading, is ignored, so the odberatel table keeps its rows
        // then.
        tableViewOkrsky.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Okrsek>() {
            @Override
            public void changed(ObservableValue<? extends Okrsek> observable, Okrsek oldValue, Okrsek newValue) {
                if(newValue != null) {
                    nactiTabulkuOdberatelu(newValue.getIdOkrsku()); // při výběru okrsku je vždy zobrazen odpovídající seznam odběratelů
                    nastavTlacitka(); // nastavení aktivního meni a tlačítek v závislosti na výběru záznamu okrsku
                }
            }    
        });
        
        // Only a non-null odberatel selection refreshes the buttons; clearing the selection leaves
        // them as they were.
        tableViewOdberatele.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Odberatel>() {
            @Override
            public void changed(ObservableValue<? extends Odberatel> observable, Odberatel oldValue, Odberatel newValue) {
                if(newValue != null) {
                    nastavTlacitka(); // nastavení aktivního meni a tlačítek v závislosti na výběru záznamu odběratele
                }
            }    
        });        
    }
    
    
    /** nastaví parametry tlačítek a menu v závislosti na aktuálně vybraném okrsku, odběrateli, pobočce v závislosti na oprávnění přihlášeného zaměstnance */
    private void nastavTlacitka() {

        // určení zvoleného režimu povolení akcí
        boolean pPripojeno = pripojeno();
        // The short-circuit && reads zamestnanec only when connected, so it may still be null at
        // start-up. Example: home branch 3, chosen branch 5, muzeUpravovat true and
        // muzeUpravovatVsechnyPobocky false give pVlastniPobocka false and pMuzeUpravovat false.
        boolean pVlastniPobocka = pPripojeno && (zamestnanec.getKodPobocky() == kodVybranePobocky);
        // Edit rights come either from own-branch rights on the home branch or from rights for
        // every branch, in both cases only while connected.
        boolean pMuzeUpravovat = pPripojeno && ((zamestnanec.muzeUpravovat() && pVlastniPobocka) || zamestnanec.muzeUpravovatVsechnyPobocky());
        boolean lzePosunoutOdberateleNahoru, lzePosunoutOdberateleDolu;
        
        // položky Program
        menuItemExportVybranyOkrsek.setDisable(getVybranyOkrsek() == null);
        buttonExportovatVybranyOkrsek.setDisable(getVybranyOkrsek() == null);
        menuItemObnovitVse.setDisable(kodVybranePobocky <= 0);
        buttonObnovitVse.setDisable(kodVybranePobocky <= 0);        
        
        // položky databáze
        menuItemDatabazeNovin.setDisable(!pPripojeno);
        buttonDatabazeNovin.setDisable(!pPripojeno);
        
        // položky pobočka
        menuItemVybratPobocku.setDisable(!pPripojeno);
        buttonVybratPobocku.setDisable(!pPripojeno);
        menuItemUpravitPobocku.setDisable(!pMuzeUpravovat);
        buttonUpravitPobocku.setDisable(!pMuzeUpravovat);

        // položky okrsek
        menuItemOkrsekPridat.setDisable(!pMuzeUpravovat); 
        buttonOkrsekPridat.setDisable(!pMuzeUpravovat);
        menuItemOkrsekUpravit.setDisable(!pMuzeUpravovat || getVybranyOkrsek() == null);
        buttonOkrsekUpravit.setDisable(!pMuzeUpravovat || getVybranyOkrsek() == null);
        menuItemOkrsekOdstranit.setDisable(!pMuzeUpravovat || getVybranyOkrsek() == null);
        buttonOkrsekOdstranit.setDisable(!pMuzeUpravovat || getVybranyOkrsek() == null);

        // položky odběratel
        menuItemOdberatelPridat.setDisable(!pMuzeUpravovat || getVybranyOkrsek() == null);
        buttonOdberatelPridat.setDisable(!pMuzeUpravovat || getVybranyOkrsek() == null);
        menuItemOdberatelUpravit.setDisable(!pMuzeUpravovat || getVybranyOdberatel() == null);
        buttonOdberatelUpravit.setDisable(!pMuzeUpravovat || getVybranyOdberatel() == null);
        menuItemOdberatelOdstranit.setDisable(!pMuzeUpravovat || getVybranyOdberatel() == null);
        buttonOdberatelOdstranit.setDisable(!pMuzeUpravovat || getVybranyOdberatel() == null);
        // Moving up needs edit rights or the own branch, and a selection below the first row;
        // getSelectedIndex is -1 when nothing is selected.
        lzePosunoutOdberateleNahoru = (pVlastniPobocka || pMuzeUpravovat) && tableViewOdberatele.getSelectionModel().getSelectedIndex() > 0;
        menuItemOdberatelPosunoutNahoru.setDisable(!lzePosunoutOdberateleNahoru);
        buttonOdberatelPosunoutNahoru.setDisable(!lzePosunoutOdberateleNahoru);
        // Moving down needs an actual selection and a row below it. Example: with 4 rows and index
        // 3 selected, 3 + 1 < 4 is false, so both controls are disabled.
        lzePosunoutOdberateleDolu =    (pVlastniPobocka || pMuzeUpravovat) && tableViewOdberatele.getSelectionModel().getSelectedIndex() >= 0 && tableViewOdberatele.getSelectionModel().getSelectedIndex() + 1 < tableViewOdberatele.getItems().size();
        menuItemOdberatelPosunoutDolu.setDisable(!lzePosunoutOdberateleDolu);
        buttonOdberatelPosunoutDolu.setDisable(!lzePosunoutOdberateleDolu);
        // The map and subscription items need only a selection, with no check of rights.
        menuItemOdberatelZobrazitNaMape.setDisable(getVybranyOdberatel() == null);
        buttonOdberatelZobrazitNaMape.setDisable(getVybranyOdberatel() == null);        
        
        // položky předplatné
        menuItemPredplatneSprava.setDisable(getVybranyOdberatel() == null);
        buttonPredplatneSprava.setDisable(getVybranyOdberatel() == null);
        menuItemPredplatneAktualnePlatne.setDisable(getVybranyOkrsek() == null);
        buttonPredplatneAktualnePlatne.setDisable(getVybranyOkrsek() == null);
        menuItemPredplatneHistorie.setDisable(getVybranyOkrsek() == null);
        buttonPredplatneHistorie.setDisable(getVybranyOkrsek() == null);
        menuItemPredplatneGraf.setDisable(getVybranyOkrsek() == null);
        buttonPredplatneGraf.setDisable(getVybranyOkrsek() == null);
    }
}
