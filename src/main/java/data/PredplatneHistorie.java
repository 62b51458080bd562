/*
 * Represents one history record of a subscription. The subscription's own data goes to the
 * Predplatne superclass, and the record id, subscriber id, user name, timestamp and event text are
 * each wrapped in a JavaFX property. Callers can observe or bind those properties, while the plain
 * getters read their current values. toString joins the superclass text with these fields.
 */
package data;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

/**
 * Konkrétní předplatné z historie
 */
public class PredplatneHistorie extends Predplatne
{
    /**
     * Both id fields are typed Property<Number> because SimpleIntegerProperty implements
     * Property<Number>, not Property<Integer>, so the getters convert back with intValue().
     */
    private final Property<Number> idZaznamu;
    private final Property<Number> idOdberatele;
    private final Property<String> uzivatel;
    private final Property<LocalDateTime> cas;
    private final Property<String> udalost;

    public PredplatneHistorie(int idZaznamu, int idPredplatneho,
                              int idOdberatele, String uzivatel,
                              LocalDateTime cas, String udalost,
                              LocalDate predplatneOd, LocalDate predplatneDo,
                              String nazevDelkyPredplatneho, Noviny noviny)
    {
        // The super call must come first in Java; Predplatne keeps the subscription id, dates,
        // length name and newspaper.
        super(idPredplatneho, predplatneOd, predplatneDo,
                nazevDelkyPredplatneho, noviny);
        // Each value goes into a new property. The constructor checks nothing, so a null user,
        // time or event is stored as given and returned by the matching getter.
        this.idZaznamu = new SimpleIntegerProperty(idZaznamu);
        this.idOdberatele = new SimpleIntegerProperty(idOdberatele);
        this.uzivatel = new SimpleStringProperty(uzivatel);
        this.cas = new SimpleObjectProperty<>(cas);
        this.udalost = new SimpleStringProperty(udalost);
    }

    public Property<Number> idZaznamuProperty()
    {
        return idZaznamu;
    }

    public Property<Number> idOdberateleProperty()
    {
        return idOdberatele;
    }

    public Property<String> uzivatelProperty()
    {
        return uzivatel;
    }

    public Property<LocalDateTime> casProperty()
    {
        return cas;
    }

    public Property<String> udalostProperty()
    {
        return udalost;
    }

    public int getIdZaznamu()
    {
        // Reads the property's current value, so a change made through idZaznamuProperty() shows
        // here too.
        return idZaznamu.getValue().intValue();
    }

    public int getIdOdberatele()
    {
        return idOdberatele.getValue().intValue();
    }

    public String getUzivatel()
    {
        return uzivatel.getValue();
    }

    public LocalDateTime getCas()
    {
        return cas.getValue();
    }

    public String getUdalost()
    {
        return udalost.getValue();
    }

    @Override
    public String toString()
    {
        // The superclass text is inserted with no separator before "idZaznamu=", so the output's
        // layout depends on how Predplatne formats its own text.
        return "PredplatneHistorie{" + super.toString() +
                "idZaznamu=" + getIdZaznamu() +
                ", idOdberatele=" + getIdOdberatele() +
                ", uzivatel=" + getUzivatel() +
                ", cas=" + getCas() +
                ", udalost=" + getUdalost() + '}';
    }
}
