/*
 * Shows a web page in a window. initialize takes the WebView's engine, setData loads the given URL
 * into it, and the close button hides the window.
 */
package gui.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class WebController implements Initializable {

    @FXML
    private WebView view;

    @FXML
    private Button buttonZavrit;

    private WebEngine engine;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        engine = view.getEngine();
    }

    @FXML
    public void buttonZavritEvent() {
        buttonZavrit.getScene().getWindow().hide();
    }

    /**
     * Needs initialize to have run first, since engine is null before then.
     */
    public void setData(String url) {
        engine.load(url);
    }

}
