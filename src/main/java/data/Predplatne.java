/*
 * Describes one newspaper subscription as JavaFX properties: start and end dates, length, the name
 * of that length, remaining days, copy count and total price, together with the newspaper and the
 * covered days. Five constructors cover different sources, from a full record with every value to
 * a draft holding only the newspaper and days. Fields a constructor does not receive keep the
 * property defaults, which are 0 for numbers and null for dates and text. The getters unwrap the
 * properties and the property accessors serve bindings; noviny and predplaceneDny have plain
 * getters only.
 */
package data;

import java.time.LocalDate;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

public class Predplatne {
    private final Property<Number> idPredplatneho;
    private final Property<LocalDate> predplatneOd;
    private final Property<LocalDate> predplatneDo;
    private final Property<Number> delkaPredplatneho;
    private final Property<String> nazevDelkyPredplatneho;
    private final Property<Number> zbyvaDni;
    private final Property<Number> pocetVytisku;
    /**
     * Declared as Property<Number> but backed by SimpleDoubleProperty, so the getter reads it with
     * doubleValue; reading it with intValue would drop the fraction, turning 149.5 into 149.
     */
    private final Property<Number> celkovaCena;
    private final Noviny noviny;
    /**
     * Only the constructor that takes a length name creates its own Tyden; every other constructor
     * stores the one it is given as is.
     */
    private final Tyden predplaceneDny;

    /**
     * Takes every value ready-made; nothing here derives predplatneDo, zbyvaDni or celkovaCena
     * from the dates or the length.
     */
    public Predplatne(int idPredplatneho, LocalDate predplatneOd, LocalDate predplatneDo, int delkaPredplatneho, String nazevDelkyPredplatneho, int zbyvaDni, int pocetVytisku, double celkovaCena, Noviny noviny, Tyden predplaceneDny) {
        this.idPredplatneho = new SimpleIntegerProperty(idPredplatneho);
        this.predplatneOd = new SimpleObjectProperty<>(predplatneOd);
        this.predplatneDo = new SimpleObjectProperty<>(predplatneDo);
        this.delkaPredplatneho = new SimpleIntegerProperty(delkaPredplatneho);
        this.nazevDelkyPredplatneho = new SimpleStringProperty(nazevDelkyPredplatneho);
        this.zbyvaDni = new SimpleIntegerProperty(zbyvaDni);
        this.pocetVytisku = new SimpleIntegerProperty(pocetVytisku);
        this.celkovaCena = new SimpleDoubleProperty(celkovaCena);
        this.noviny = noviny;
        this.predplaceneDny = predplaceneDny;
    }

    /**
     * Sets both dates and the length name but not the numeric length, so getDelkaPredplatneho
     * returns 0 for objects built this way, and remaining days, copies and price are 0 too.
     */
    public Predplatne(int idPredplatneho, LocalDate predplatneOd, LocalDate predplatneDo, String nazevDelkyPredplatneho, Noviny noviny) {
        this.idPredplatneho = new SimpleIntegerProperty(idPredplatneho);
        this.predplatneOd = new SimpleObjectProperty<>(predplatneOd);
        this.predplatneDo = new SimpleObjectProperty<>(predplatneDo);
        this.delkaPredplatneho = new SimpleIntegerProperty();
        this.nazevDelkyPredplatneho = new SimpleStringProperty(nazevDelkyPredplatneho);
        this.zbyvaDni = new SimpleIntegerProperty();
        this.pocetVytisku = new SimpleIntegerProperty();
        this.celkovaCena = new SimpleDoubleProperty();
        this.noviny = noviny;
        this.predplaceneDny = new Tyden();
    }

    /**
     * Leaves the id at 0 and both dates and the length name null; only the newspaper and days are
     * known.
     */
    public Predplatne(Noviny noviny, Tyden predplaceneDny) {
        this.idPredplatneho = new SimpleIntegerProperty();
        this.predplatneOd = new SimpleObjectProperty<>();
        this.predplatneDo = new SimpleObjectProperty<>();
        this.delkaPredplatneho = new SimpleIntegerProperty();
        this.nazevDelkyPredplatneho = new SimpleStringProperty();
        this.zbyvaDni = new SimpleIntegerProperty();
        this.pocetVytisku = new SimpleIntegerProperty();
        this.celkovaCena = new SimpleDoubleProperty();
        this.noviny = noviny;
        this.predplaceneDny = predplaceneDny;
    }

    /**
     * The end date stays null and the id 0; only the start date and numeric length are set besides
     * the newspaper and days.
     */
    public Predplatne(LocalDate predplatneOd, int delkaPredplatneho, Noviny noviny, Tyden predplaceneDny) {
        this.idPredplatneho = new SimpleIntegerProperty();
        this.predplatneOd = new SimpleObjectProperty<>(predplatneOd);
        this.predplatneDo = new SimpleObjectProperty<>();
        this.delkaPredplatneho = new SimpleIntegerProperty(delkaPredplatneho);
        this.nazevDelkyPredplatneho = new SimpleStringProperty();
        this.zbyvaDni = new SimpleIntegerProperty();
        this.pocetVytisku = new SimpleIntegerProperty();
        this.celkovaCena = new SimpleDoubleProperty();
        this.noviny = noviny;
        this.predplaceneDny = predplaceneDny;
    }

    /**
     * Same as the previous constructor but with a known id.
     */
    public Predplatne(int idPredplatneho, LocalDate predplatneOd, int delkaPredplatneho, Noviny noviny, Tyden predplaceneDny) {
        this.idPredplatneho = new SimpleIntegerProperty(idPredplatneho);
        this.predplatneOd = new SimpleObjectProperty<>(predplatneOd);
        this.predplatneDo = new SimpleObjectProperty<>();
        this.delkaPredplatneho = new SimpleIntegerProperty(delkaPredplatneho);
        this.nazevDelkyPredplatneho = new SimpleStringProperty();
        this.zbyvaDni = new SimpleIntegerProperty();
        this.pocetVytisku = new SimpleIntegerProperty();
        this.celkovaCena = new SimpleDoubleProperty();
        this.noviny = noviny;
        this.predplaceneDny = predplaceneDny;
    }


    public int getIdPredplatneho() {
        return idPredplatneho.getValue().intValue();
    }

    public LocalDate getPredplatneOd() {
        return predplatneOd.getValue();
    }

    /**
     * Null unless one of the first two constructors supplied it.
     */
    public LocalDate getPredplatneDo() {
        return predplatneDo.getValue();
    }

    public int getDelkaPredplatneho() {
        return delkaPredplatneho.getValue().intValue();
    }

    public String getNazevDelkyPredplatneho() {
        return nazevDelkyPredplatneho.getValue();
    }

    public int getZbyvaDni() {
        return zbyvaDni.getValue().intValue();
    }

    public int getPocetVytisku() {
        return pocetVytisku.getValue().intValue();
    }

    /**
     * Returns 0.0 for every constructor except the full one, which is the only one that takes a
     * price.
     */
    public double getCelkovaCena() {
        return celkovaCena.getValue().doubleValue();
    }

    public Noviny getNoviny() {
        return noviny;
    }

    /**
     * Returns predplaceneDny; there is no getter under the field's own name.
     */
    public Tyden getTyden() {
        return predplaceneDny;
    }

    public Property<Number> idPredplatnehoProperty() { return idPredplatneho; }

    public Property<LocalDate> predplatneOdProperty() { return predplatneOd; }

    public Property<LocalDate> predplatneDoProperty() {
        return predplatneDo;
    }

    public Property<Number> delkaPredplatnehoProperty() { return delkaPredplatneho; }

    public Property<String> nazevDelkyPredplatnehoProperty() { return nazevDelkyPredplatneho; }

    public Property<Number> zbyvaDniProperty() {
        return zbyvaDni;
    }

    public Property<Number> pocetVytiskuProperty() {
        return pocetVytisku;
    }

    public Property<Number> celkovaCenaProperty() {
        return celkovaCena;
    }

    @Override
    public String toString() {
        // Ends with a newline, so a list of subscriptions in Odberatel.toString prints as
        // [Predplatne{...}\n, Predplatne{...}\n] with each on its own line.
        return "Predplatne{" + "idPredplatneho=" + getIdPredplatneho() +
                ", predplatneOd=" + getPredplatneOd() +
                ", predplatneDo=" + getPredplatneDo() +
                ", delkaPredplatneho=" + getDelkaPredplatneho() +
                ", nazevDelkyPredplatneho=" + getNazevDelkyPredplatneho() +
                ", zbyvaDni=" + getZbyvaDni() +
                ", pocetVytisku=" + getPocetVytisku() +
                ", celkovaCena=" + getCelkovaCena() +
                ", noviny=" + noviny +
                ", predplaceneDny=" + predplaceneDny + '}'
                + "\n";
    }
}
