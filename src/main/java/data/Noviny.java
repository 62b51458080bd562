package data;

import gui.vlastni.MujSimpleIntegerProperty;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * Trida pro ulozeni jednotlivych novin vcetne jejich ceny a dorucovacich dnu.
 */
public class Noviny {
    /**
     * All fields are final. idNovinProperty, nazevNovinProperty and cenaNovinProperty return these
     * same objects, so changes made through them show in the getters.
     */
    private final Property<Number> idNovin;
    private final Property<String> nazevNovin;
    private final Property<Number> cenaNovin;
    /**
     * Not a Property and has no property accessor. getDorucovaciDny returns this same Tyden
     * object.
     */
    private final Tyden dorucovaciDny;

    /**
     * Konstruktor pro vytvoreni noveho objektu noviny bez parametru
     */
    public Noviny() {
        idNovin = new MujSimpleIntegerProperty();
        nazevNovin = new SimpleStringProperty();
        // SimpleDoubleProperty starts at 0.0, so every constructor except the four-argument one
        // leaves cena at 0.0 rather than null.
        cenaNovin = new SimpleDoubleProperty();
        dorucovaciDny = new Tyden();
    }

    /**
     * Konstruktor pro vytvoreni noveho objektu noviny pouze s id cislem novin.
     *
     * @param idNovin identifikacni cislo novin
     */
    public Noviny(int idNovin) {
        this.idNovin = new MujSimpleIntegerProperty(idNovin);
        this.nazevNovin = new SimpleStringProperty();
        this.cenaNovin = new SimpleDoubleProperty();
        this.dorucovaciDny = new Tyden();
    }

    /**
     * Konstruktor pro vytvoreni noveho objektu noviny pouze s nazvem novin.
     *
     * @param nazevNovin nazev novin
     */
    public Noviny(String nazevNovin) {
        this.idNovin = new MujSimpleIntegerProperty();
        this.nazevNovin = new SimpleStringProperty(nazevNovin);
        this.cenaNovin = new SimpleDoubleProperty();
        this.dorucovaciDny = new Tyden();
    }

    /**
     * Konstruktor pro vytvoreni objektu novin s id cislem a nazvem.
     *
     * @param idNovin identifikacni cislo novin
     * @param nazevNovin nazev novin
     */
    public Noviny(int idNovin, String nazevNovin) {
        this.idNovin = new MujSimpleIntegerProperty(idNovin);
        this.nazevNovin = new SimpleStringProperty(nazevNovin);
        this.cenaNovin = new SimpleDoubleProperty();
        this.dorucovaciDny = new Tyden();
    }

    /**
     * Konstruktor pro vytvoreni objektu novin se vsemi udaji.
     *
     * @param idNovin identifikacni cislo novin
     * @param nazev nazev novin
     * @param cena cena novin
     * @param dny dorucovaci dny novin
     */
    public Noviny(int idNovin, String nazev, Double cena, Tyden dny) {
        this.idNovin = new MujSimpleIntegerProperty(idNovin);
        this.nazevNovin = new SimpleStringProperty(nazev);
        // cena is unboxed here, so passing a null Double throws NullPointerException.
        this.cenaNovin = new SimpleDoubleProperty(cena);
        // The given Tyden is stored without a copy. Later changes by the caller show here, and a
        // null dny makes getDorucovaciDny return null.
        this.dorucovaciDny = dny;
    }

    /**
     * Gettery
     * @return pozadovana data z objektu novin
     */
    public int getIdNovin() {
        return idNovin.getValue().intValue();
    }

    public String getNazevNovin() {
        return nazevNovin.getValue();
    }

    public Double getCenaNovin() {
        // Never returns null, because doubleValue yields a primitive that is boxed again.
        return cenaNovin.getValue().doubleValue();
    }

    public Tyden getDorucovaciDny() {
        return dorucovaciDny;
    }

    /**
     * Properties
     *
     * @return Property objekt dane polozky novin
     */
    public Property<Number> idNovinProperty() {
        return idNovin;
    }

    public Property<String> nazevNovinProperty() {
        return nazevNovin;
    }

    public Property<Number> cenaNovinProperty() {
        return cenaNovin;
    }

    /**
     * Textova reprezentace objektu s hodnotami jednotlivych properties
     * @return string reprezentujici objekt
     */
    @Override
    public String toString() {
        return "Noviny{" +
                "idNovin=" + idNovin.getValue() +
                ", nazevNovin=" + nazevNovin.getValue() +
                ", cenaNovin=" + cenaNovin.getValue() +
                ", dorucovaciDny=" + dorucovaciDny +
                '}';
    }
}
