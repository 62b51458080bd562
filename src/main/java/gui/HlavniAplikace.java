/*
 * JavaFX entry point: main calls launch, which creates the application and calls start. start
 * loads the main window from FXML, puts it in a scene and shows the stage at a fixed 1160 by 740
 * size.
 */
package gui;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Spuštění GUI
 */
public class HlavniAplikace extends Application
{
    @Override
    public void start(Stage stage) throws Exception
    {
        Parent root = null;
        try
        {
            // The leading slash resolves the path from the classpath root rather than relative to
            // the gui package.
            root = FXMLLoader.load(getClass().getResource("/gui/fxml/HlavniOkno.fxml"));
        } catch (Exception ex)
        {
            Dialogy.zobrazChybu(ex);
        }

        Scene scene = new Scene(root);

        stage.setScene(scene);
        stage.setWidth(1160);
        stage.setHeight(740);
        stage.setTitle("Správa předplatitelů denního tisku");
        stage.show();
    }

    public static void main(String[] args)
    {
        launch(args);
    }
}
