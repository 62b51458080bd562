package gui.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

/**
 * Controller for the about window, whose only action is hiding its window through the close
 * button.
 */
public class OAplikaciController implements Initializable {

    @FXML
    private Button buttonZavrit;


    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void zavritEvent() {
        buttonZavrit.getScene().getWindow().hide();
    }
}
