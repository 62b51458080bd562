package data;

import gui.vlastni.MujSimpleIntegerProperty;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;

/**
 * Vlastni trida pro ulozeni adresy odberatele a pobocky
 */
public class Adresa {
    /**
     * Each field is a final Property, and the ...Property() methods return these same objects, so
     * a value set through a bound control is what the getters and toString read.
     */
    private final Property<String> ulice;
    private final Property<Number> cp;
    private final Property<String> mesto;
    private final Property<Number> psc;
    private final Property<String> telefon;

    /**
     * Vytvori novou instanci adresy
     */
    public Adresa() {
        // SimpleStringProperty starts at null, so ulice, mesto and telefon of an address made here
        // read as null and print as null in toString.
        ulice = new SimpleStringProperty();
        cp = new MujSimpleIntegerProperty();
        mesto = new SimpleStringProperty();
        psc = new MujSimpleIntegerProperty();
        telefon = new SimpleStringProperty();
    }

    /**
     * Vytvori novou instanci adresy
     *
     * @param ulice nazev ulice adresy
     * @param cp cp ulice adresy
     * @param mesto nazev mesta obce adresy
     * @param psc psc mesta obce adresy
     * @param telefon telefonni cislo pro kontakt
     */
    public Adresa(String ulice, int cp, String mesto, int psc, String telefon) {
        this.ulice = new SimpleStringProperty(ulice);
        this.cp = new MujSimpleIntegerProperty(cp);
        this.mesto = new SimpleStringProperty(mesto);
        this.psc = new MujSimpleIntegerProperty(psc);
        this.telefon = new SimpleStringProperty(telefon);
    }

    /**
     * Getters
     */
    public String getUlice() {
        return ulice.getValue();
    }

    public int getCp() {
        // cp is typed as Number, so any Number set through cpProperty is cut to an int here, e.g.
        // 12.7 reads as 12. getPsc does the same for psc.
        return cp.getValue().intValue();
    }

    public String getMesto() {
        return mesto.getValue();
    }

    public int getPsc() {
        return psc.getValue().intValue();
    }

    public String getTelefon() {
        return telefon.getValue();
    }


    /**
     * Properties
     *
     * @return Property objekt dane polozky adresy
     */
    public Property<String> uliceProperty() {
        return ulice;
    }

    public Property<Number> cpProperty() {
        return cp;
    }

    public Property<String> mestoProperty() {
        return mesto;
    }

    public Property<Number> pscProperty() {
        return psc;
    }
    public Property<String> telefonProperty() {
        return telefon;
    }

    /**
     * Textova reprezentace objektu s hodnotami jednotlivych properties
     * @return string reprezentujici objekt
     */
    @Override
    public String toString() {
        return "Adresa{" +
                "ulice=" + getUlice() +
                ", cp=" + getCp() +
                ", mesto=" + getMesto() +
                ", psc=" + getPsc() +
                ", telefon=" + getTelefon() +
                '}';
    }
}
