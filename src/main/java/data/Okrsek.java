/*
 * Represents one delivery district as JavaFX properties with an observable list of its
 * subscribers, built by four constructors that each set more stored values. The subscriber count
 * and last-change timestamp are stored as given values and not computed from the list, so
 * setOdberatele leaves pocetOdberatelu unchanged. Plain getters unwrap the properties for code,
 * while the property accessors let views bind to the same values.
 */
package data;

import java.time.LocalDateTime;
import java.util.List;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

// Poštovní okrsek s číslem, názvem, počtem odběratelů a jejich seznamem
public class Okrsek {
    /**
     * Plain SimpleIntegerProperty, so the first constructor leaves the id at 0 until a constructor
     * that takes an id is used.
     */
    private final Property<Number> idOkrsku;
    private final Property<Number> cisloOkrsku;
    private final Property<String> nazev;
    private final Property<Number> pocetOdberatelu;
    /**
     * Holds null when built by either of the first two constructors, so getPosledniZmena returns
     * null and toString prints "null" for it.
     */
    private final Property<LocalDateTime> posledniZmena;
    /**
     * Not final because setOdberatele swaps in a whole new list.
     */
    private ObservableList<Odberatel> odberatele;

    public Okrsek(int cisloOkrsku, String nazev) {
        this.idOkrsku = new SimpleIntegerProperty();
        this.cisloOkrsku = new SimpleIntegerProperty(cisloOkrsku);
        this.nazev = new SimpleStringProperty(nazev);
        this.pocetOdberatelu = new SimpleIntegerProperty();
        this.posledniZmena = new SimpleObjectProperty<>();
        this.odberatele = FXCollections.observableArrayList();
    }

    public Okrsek(int idOkrsku, int cisloOkrsku, String nazev) {
        this.idOkrsku = new SimpleIntegerProperty(idOkrsku);
        this.cisloOkrsku = new SimpleIntegerProperty(cisloOkrsku);
        this.nazev = new SimpleStringProperty(nazev);
        this.pocetOdberatelu = new SimpleIntegerProperty();
        this.posledniZmena = new SimpleObjectProperty<>();
        this.odberatele = FXCollections.observableArrayList();
    }

    public Okrsek(int idOkrsku, int cisloOkrsku, String nazev, int pocetOdberatelu, LocalDateTime posledniZmena) {
        this.idOkrsku = new SimpleIntegerProperty(idOkrsku);
        this.cisloOkrsku = new SimpleIntegerProperty(cisloOkrsku);
        this.nazev = new SimpleStringProperty(nazev);
        this.pocetOdberatelu = new SimpleIntegerProperty(pocetOdberatelu);
        this.posledniZmena = new SimpleObjectProperty<>(posledniZmena);
        this.odberatele = FXCollections.observableArrayList();
    }

    public Okrsek(int idOkrsku, int cisloOkrsku, String nazev, int pocetOdberatelu, LocalDateTime posledniZmena, List<Odberatel> odberatele) {
        this.idOkrsku = new SimpleIntegerProperty(idOkrsku);
        this.cisloOkrsku = new SimpleIntegerProperty(cisloOkrsku);
        this.nazev = new SimpleStringProperty(nazev);
        this.pocetOdberatelu = new SimpleIntegerProperty(pocetOdberatelu);
        this.posledniZmena = new SimpleObjectProperty<>(posledniZmena);
        // Copies the given elements into a new observable list, so later edits to the caller's
        // list are not reflected here.
        this.odberatele = FXCollections.observableArrayList(odberatele);
    }

    public int getIdOkrsku() {return idOkrsku.getValue().intValue();}

    public int getCisloOkrsku() {return cisloOkrsku.getValue().intValue();}

    public String getNazev() {return nazev.getValue();}

    /**
     * Returns the stored count, which can differ from getOdberatele().size(); for example, after
     * setOdberatele with three subscribers, a district built with count 0 still returns 0.
     */
    public int getPocetOdberatelu() {return pocetOdberatelu.getValue().intValue();}

    public LocalDateTime getPosledniZmena() {return posledniZmena.getValue();}

    /**
     * Replaces the list object instead of updating it, so bindings made to the list from an
     * earlier getOdberatele keep the old contents.
     */
    public void setOdberatele(List<Odberatel> odberatele) {
        this.odberatele = FXCollections.observableArrayList(odberatele);
    }

    public ObservableList<Odberatel> getOdberatele() {return odberatele;}

    public Property<Number> idOkrskuProperty() {
        return idOkrsku;
    }

    public Property<Number> cisloOkrskuProperty() {
        return cisloOkrsku;
    }

    public Property<String> nazevProperty() {
        return nazev;
    }

    public Property<Number> pocetOdberateluProperty() {
        return pocetOdberatelu;
    }

    public Property<LocalDateTime> posledniZmenaProperty() {
        return posledniZmena;
    }

    @Override
    public String toString() {
        // Subscribers are appended after a line break and the closing brace comes after them,
        // ending with a newline so a list of districts prints one per line.
        return "Okrsek{" + "idOkrsku=" + getIdOkrsku() +
                ", cisloOkrsku=" + getCisloOkrsku() +
                ", nazev=" + getNazev() +
                ", pocetOdberatelu=" + getPocetOdberatelu() +
                ", posledniZmena=" + getPosledniZmena() +
                "\n" + odberatele + "}\n";
    }
}
