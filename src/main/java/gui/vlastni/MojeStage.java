package gui.vlastni;

import javafx.fxml.FXMLLoader;
import javafx.stage.Stage;
import javafx.stage.Window;

public class MojeStage extends Stage {

    private final FXMLLoader loader;

    /**
     * Vytvoří nové okno s daným uživatelským prostředím.
     *
     * @param loader FXMLLoader s daným FXML souborem
     * @see javafx.fxml.FXMLLoader
     */
    public MojeStage(FXMLLoader loader) {
        this.loader = loader;
    }

    /**
     * Nastaví pozici X a Y okna do středu rodičovského okna.
     *
     * @param rodic okno, nad kterým bude okno vykresleno
     */
    public void nastavPoziciNaStredK(Window rodic) {
        // Both axes use the same formula. For example, a parent 800 wide at x=100 and a window 400
        // wide give 100+400-200=300.
        int x = (int) ((rodic.getWidth() / 2) - (getWidth() / 2) + rodic.getX());
        int y = (int) ((rodic.getHeight() / 2) - (getHeight() / 2) + rodic.getY());
        setX(x);
        setY(y);
    }

    public FXMLLoader getLoader() {
        return loader;
    }

    /**
     * The type is inferred by the caller. The result is null until the loader has loaded its file.
     */
    public <T> T getController() {
        return loader.getController();
    }
}
