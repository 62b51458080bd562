/*
 * Holds one subscriber as JavaFX properties, along with an address and an observable list of
 * subscriptions. Table columns and bindings can read the property accessors, while plain callers
 * use the int and String getters that unwrap them. Six constructors fill progressively more
 * fields, and id, order and count keep their property types' defaults when omitted. Every
 * constructor starts the subscription list as a fresh observable list, either empty or filled from
 * the given items, and setPredplatne swaps in a new list rather than editing the existing one.
 */
package data;

import gui.vlastni.MujSimpleIntegerProperty;

import java.util.List;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

// Odběratel novin s adresou a seznamem svých předplatných
public class Odberatel {
    /**
     * Declared as Property<Number> so the getters unwrap it with intValue; the concrete property
     * type is chosen in each constructor.
     */
    private final Property<Number> idOdberatele;
    private final Property<Number> poradi;
    private final Property<String> jmeno;
    private final Property<String> prijmeni;
    /**
     * Built as a plain SimpleIntegerProperty in every constructor, unlike the id and order, so it
     * reads 0 when no count is passed.
     */
    private final Property<Number> pocetOdberu;
    private final Adresa adresa;
    /**
     * Not final because setPredplatne replaces it; a caller still holding the list from an earlier
     * getPredplatne keeps the old instance and never sees the replacement.
     */
    private ObservableList<Predplatne> predplatne;

    public Odberatel() {
        this.idOdberatele = new MujSimpleIntegerProperty();
        this.poradi = new MujSimpleIntegerProperty();
        this.jmeno = new SimpleStringProperty();
        this.prijmeni = new SimpleStringProperty();
        this.pocetOdberu = new SimpleIntegerProperty();
        // Only the no-argument constructor creates its own Adresa; the others store the caller's
        // reference, so getAdresa returns that same object.
        this.adresa = new Adresa();
        this.predplatne = FXCollections.observableArrayList();
    }

    public Odberatel(String jmeno, String prijmeni, Adresa adresa) {
        this.idOdberatele = new MujSimpleIntegerProperty();
        this.poradi = new MujSimpleIntegerProperty();
        this.jmeno = new SimpleStringProperty(jmeno);
        this.prijmeni = new SimpleStringProperty(prijmeni);
        this.pocetOdberu = new SimpleIntegerProperty();
        this.adresa = adresa;
        this.predplatne = FXCollections.observableArrayList();
    }

    public Odberatel(int idOdberatele, String jmeno, String prijmeni, Adresa adresa) {
        this.idOdberatele = new MujSimpleIntegerProperty(idOdberatele);
        this.poradi = new MujSimpleIntegerProperty();
        this.jmeno = new SimpleStringProperty(jmeno);
        this.prijmeni = new SimpleStringProperty(prijmeni);
        this.pocetOdberu = new SimpleIntegerProperty();
        this.adresa = adresa;
        this.predplatne = FXCollections.observableArrayList();
    }

    public Odberatel(int idOdberatele, int poradi, int pocetOdberu, String jmeno, String prijmeni, Adresa adresa) {
        this.idOdberatele = new MujSimpleIntegerProperty(idOdberatele);
        this.poradi = new MujSimpleIntegerProperty(poradi);
        this.jmeno = new SimpleStringProperty(jmeno);
        this.prijmeni = new SimpleStringProperty(prijmeni);
        this.pocetOdberu = new SimpleIntegerProperty(pocetOdberu);
        this.adresa = adresa;
        this.predplatne = FXCollections.observableArrayList();
    }

    public Odberatel(int idOdberatele, int poradi, int pocetOdberu, String jmeno, String prijmeni, Adresa adresa, Predplatne predplatne) {
        this.idOdberatele = new MujSimpleIntegerProperty(idOdberatele);
        this.poradi = new MujSimpleIntegerProperty(poradi);
        this.jmeno = new SimpleStringProperty(jmeno);
        this.prijmeni = new SimpleStringProperty(prijmeni);
        this.pocetOdberu = new SimpleIntegerProperty(pocetOdberu);
        this.adresa = adresa;
        // The varargs overload wraps the single subscription, giving a list of size one; passing a
        // List selects the next constructor instead.
        this.predplatne = FXCollections.observableArrayList(predplatne);
    }

    public Odberatel(int idOdberatele, int poradi, int pocetOdberu, String jmeno, String prijmeni, Adresa adresa, List<Predplatne> predplatne) {
        this.idOdberatele = new MujSimpleIntegerProperty(idOdberatele);
        this.poradi = new MujSimpleIntegerProperty(poradi);
        this.jmeno = new SimpleStringProperty(jmeno);
        this.prijmeni = new SimpleStringProperty(prijmeni);
        this.pocetOdberu = new SimpleIntegerProperty(pocetOdberu);
        this.adresa = adresa;
        // observableArrayList(Collection) copies the elements into a new list, so later additions
        // or removals on the caller's list do not reach this subscriber, and vice versa.
        this.predplatne = FXCollections.observableArrayList(predplatne);
    }

    public int getIdOdberatele() {return idOdberatele.getValue().intValue();}

    public int getPoradi() {
        return poradi.getValue().intValue();
    }

    public String getJmeno() {
        return jmeno.getValue();
    }

    public String getPrijmeni() {
        return prijmeni.getValue();
    }

    /**
     * SimpleIntegerProperty starts at 0, so subscribers built without a count return 0 here.
     */
    public int getPocetOdberu() {
        return pocetOdberu.getValue().intValue();
    }

    public Adresa getAdresa() {
        return adresa;
    }

    public void setPredplatne(List<Predplatne> predplatne) {
        // A new list is built from the argument, so listeners attached to the previous list are
        // not carried over.
        this.predplatne = FXCollections.observableArrayList(predplatne);
    }

    public Property<Number> idOdberateleProperty() {
        return idOdberatele;
    }

    public Property<Number> poradiProperty() {
        return poradi;
    }

    public Property<String> jmenoProperty() {
        return jmeno;
    }

    public Property<String> prijmeniProperty() {
        return prijmeni;
    }

    public Property<Number> pocetOdberuProperty() { return pocetOdberu; }

    public ObservableList<Predplatne> getPredplatne() { return predplatne; }

    @Override
    public String toString() {
        // Subscriptions follow on a new line through the list's own toString; one item prints as
        // [Predplatne{...}\n].
        return "Odberatel{" + "idOdberatele=" + getIdOdberatele() +
                ", poradi=" + getPoradi() +
                ", jmeno=" + getJmeno() +
                ", prijmeni=" + getPrijmeni() +
                ", pocetOdberu=" + getPocetOdberu() +
                ", adresa=" + adresa + '}'
                + "\n" + predplatne;
    }
}
