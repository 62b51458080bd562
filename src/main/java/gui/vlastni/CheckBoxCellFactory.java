package gui.vlastni;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.util.Callback;

/**
 * Zobrazí hodnotu Boolean sloupce (den v týdnu) jako zaškrtávací políčko.
 */
public class CheckBoxCellFactory<S> implements Callback<TableColumn<S, Boolean>, TableCell<S, Boolean>> {

    @Override
    public TableCell<S, Boolean> call(TableColumn<S, Boolean> sloupec) {
        return new CheckBoxTableCell<>();
    }
}
