package gui.vlastni;

import javafx.beans.property.SimpleIntegerProperty;

/**
 * Celočíselná property, kterou datové třídy vystavují jako Property&lt;Number&gt;.
 */
public class MujSimpleIntegerProperty extends SimpleIntegerProperty {

    public MujSimpleIntegerProperty() {
        super();
    }

    public MujSimpleIntegerProperty(int hodnota) {
        super(hodnota);
    }
}
