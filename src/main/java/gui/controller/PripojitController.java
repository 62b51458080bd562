/*
 * Opens a database connection from a URL, login and password, tracking progress in a four-value
 * state that nastavStavPripojeni draws onto the controls. Pressing connect while unconnected or
 * after an error builds the data layer on a background Service. Success starts a countdown thread
 * that ticks down on the close button and then closes the window. An SQLException sets the error
 * state and shows a dialog. Pressing the button again while connected stops the countdown and
 * drops the data layer. After the window closes, the caller reads getData and getStavPripojeni.
 */
package gui.controller;

import data.DatovaVrstvaMySQL;
import data.IDatovaVrstva;

import gui.Dialogy;

import java.net.URL;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class PripojitController implements Initializable {

    @FXML
    private Button buttonPripojit;

    @FXML
    private Button buttonZavrit;

    @FXML
    private ProgressIndicator progress;

    @FXML
    private Label labelPripojeni;

    @FXML
    private TextField textFieldUrl;

    @FXML
    private TextField textFieldLogin;

    @FXML
    private PasswordField passwordFieldHeslo;
    
    /**
     * Null until a connection succeeds and set back to null on disconnect; it is written on the
     * worker thread.
     */
    private IDatovaVrstva data;

    public enum Pripojeni{
        NEPRIPOJENO, PRIPOJOVANI, PRIPOJENO, CHYBA
    }
    private Pripojeni stavPripojeni = Pripojeni.NEPRIPOJENO;
    
    /**
     * Set when the connection succeeds; zrusOdpocet stops it and sets it to null so a second call
     * does nothing.
     */
    Thread odpocet;
    
     @Override
    public void initialize(URL url, ResourceBundle rb) {
        nastavStavPripojeni();
    }
    
    @FXML
    public void buttonZavritEvent(ActionEvent event) {
        zrusOdpocet();
        buttonZavrit.getScene().getWindow().hide();
    }

    @FXML
    public void buttonPripojitEvent(ActionEvent event) {
        // While connecting, the button is disabled, so the else branch is in practice the
        // disconnect action for the connected state.
        if(stavPripojeni == Pripojeni.NEPRIPOJENO || stavPripojeni == Pripojeni.CHYBA){
            stavPripojeni = Pripojeni.PRIPOJOVANI;
            nastavStavPripojeni();
            Service<Void> service = new Service<Void>(){
                @Override
                protected Task<Void> createTask() {
                    return new Task<Void>() {
                        @Override
                        protected Void call() throws Exception {
                            try {
                                // The constructor connects with the current field values; when it
                                // throws an SQLException, control skips to the catch and no
                                // countdown starts.
                                data = new DatovaVrstvaMySQL(textFieldUrl.getText(), textFieldLogin.getText(), passwordFieldHeslo.getText());
                                stavPripojeni = Pripojeni.PRIPOJENO;
                                // after connecting, count down and close the window
                                odpocet = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                for (int i = 5; i>=0;i--) {
                                                    odpocet(i);
                                                    Thread.sleep(1000);
                                                }
                                            } catch (InterruptedException ex) {}
                                            // Also reached after an interrupt, so an interrupted
                                            // countdown closes the window at once.
                                            odpocet(-1);
                                        }
                                    });
                                odpocet.start();
                            } catch (SQLException ex) {
                                stavPripojeni = Pripojeni.CHYBA;
                                // call runs on the worker thread, so the dialog is handed to the
                                // FX thread.
                                Platform.runLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialogy.zobrazChybu(ex);
                                    }
                                });
                            }
                            // Redraws for both PRIPOJENO and CHYBA, since both paths reach this
                            // line.
                            nastavStavPripojeni();
                            return null;
                        }
                    };
                }
            };
            service.start();
        }else{
            // The countdown is stopped first so it cannot close the window after the user has
            // disconnected.
            zrusOdpocet();
            data = null;
            stavPripojeni = Pripojeni.NEPRIPOJENO;
            nastavStavPripojeni();
        }
    }
    
    private void nastavStavPripojeni() {
        // Called from both the FX thread and the worker, so all control changes go through
        // runLater; the switch reads the state when the runnable runs, not when it is scheduled.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                switch(stavPripojeni){
                    case NEPRIPOJENO:
                        progress.setVisible(false);
                        labelPripojeni.setText("Nepřipojeno");
                        buttonPripojit.setText("Připojit");
                        buttonPripojit.setDisable(false);
                        nastavTextFieldy(true);
                        break;
                    // The button text is left unchanged here, so it keeps the text of the state it
                    // came from.
                    case PRIPOJOVANI:
                        progress.setVisible(true);
                        labelPripojeni.setText("Připojování");
                        buttonPripojit.setDisable(true);
                        nastavTextFieldy(false);
                        break;
                    case PRIPOJENO:
                        progress.setVisible(false);
                        labelPripojeni.setText("Připojeno");
                        buttonPripojit.setText("Odpojit");
                        buttonPripojit.setDisable(false);
                        nastavTextFieldy(false);
                        break;
                    case CHYBA:
                        progress.setVisible(false);
                        labelPripojeni.setText("Chyba");
                        buttonPripojit.setText("Připojit");
                        buttonPripojit.setDisable(false);
                        nastavTextFieldy(true);
                        break;
                }
            }
        });
        
    }
    
    /**
     * True enables all three input fields and false disables them, so the credentials cannot be
     * edited while connecting or connected.
     */
    private void nastavTextFieldy(boolean jak){
        textFieldUrl.setDisable(!jak);
        textFieldLogin.setDisable(!jak);
        passwordFieldHeslo.setDisable(!jak);
    }
    
    // -1 closes the window, other negative values only reset the button text
    private void odpocet(int cislo){
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if(cislo < 0){
                    buttonZavrit.setText("Zavřít");
                    if(cislo == -1){
                        // Closing this way also runs zrusOdpocet, which clears the thread field
                        // and resets the button text through odpocet(-2).
                        buttonZavritEvent(null);
                    }
                }else{
                    buttonZavrit.setText("Zavřít ("+cislo+")");
                }
            }
        });
    }
    
    private void zrusOdpocet(){
        if(odpocet != null){
             // After the thread stops, -2 restores the plain button label without closing the
             // window.
             odpocet.stop();
             odpocet = null;
             odpocet(-2);
         }
    }

    /**
     * Null unless the last attempt succeeded and no disconnect followed.
     */
    public IDatovaVrstva getData() {
        return data;
    }

    /**
     * Lets the caller tell a successful connection from an error or a window closed without
     * connecting.
     */
    public Pripojeni getStavPripojeni() {
        return stavPripojeni;
    }

    
    
}
