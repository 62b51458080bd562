package gui.vlastni;

import javafx.scene.control.TableColumn;

/**
 * Sloupec tabulky, který vytváří FXML; kód používá jen členy TableColumn.
 */
public class PTableColumn<S, T> extends TableColumn<S, T> {
}
