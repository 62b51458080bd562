/*
 * A table cell that centers its content and renders the value by type: LocalDate as
 * day.month.year, LocalDateTime with the time added, and anything else through toString.
 */
package gui.vlastni;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;

public class TableCellFormat<S, T> extends TableCell<S, T> {

    @Override
    protected void updateItem(T item, boolean empty) {
        super.updateItem(item, empty);

        // A null item, including an empty row, shows an empty string, so a reused cell does not
        // keep its old text.
        if (item != null) {
            nastavText(item);
        } else {
            setText("");
        }

        // Applied on every update, so empty cells are centered too.
        setAlignment(Pos.CENTER);
    }

    /**
     * Nastaví textovou hodnotu buňky na základě typu hodnoty.
     *
     * @param item kontrolovaný objekt
     */
    private void nastavText(Object item) {
        if (item instanceof LocalDate) {
            setText(DateTimeFormatter.ofPattern("dd.MM.yyyy")
                    .format((LocalDate) item));
        } else if (item instanceof LocalDateTime) {
            setText(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")
                    .withLocale(new Locale("cs", "CZ"))
                    .format((LocalDateTime) item));
        } else {
            setText(item.toString());
        }
    }
}
