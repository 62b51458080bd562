/*
 * Models a post office branch by its code, an address and an observable list of districts. The
 * address getters delegate to the shared Adresa, so they read whatever that object holds at call
 * time. setOkrsky replaces the list with a copy of the given one.
 */
package data;

import java.util.List;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

// Pobočka pošty s adresou a seznamem svých okrsků
public class Pobocka {
    private final Property<Number> kodPobocky;
    /**
     * Read by every address getter and by toString; a null address makes them throw
     * NullPointerException.
     */
    private final Adresa adresa;
    private ObservableList<Okrsek> okrsky;

    public Pobocka(int kodPobocky, Adresa adresa) {
        this.kodPobocky = new SimpleIntegerProperty(kodPobocky);
        this.adresa = adresa;
        this.okrsky = FXCollections.observableArrayList();
    }

    public Pobocka(int kodPobocky, Adresa adresa, List<Okrsek> okrsky) {
        this.kodPobocky = new SimpleIntegerProperty(kodPobocky);
        this.adresa = adresa;
        // Copies the districts into a new list so later changes to the caller's list do not appear
        // here.
        this.okrsky = FXCollections.observableArrayList(okrsky);
    }

    public int getKodPobocky() {
        return kodPobocky.getValue().intValue();
    }

    public String getUlice() {
        return adresa.getUlice();
    }

    public int getCp() {
        return adresa.getCp();
    }

    public String getMesto() {
        return adresa.getMesto();
    }

    public int getPsc() {
        return adresa.getPsc();
    }

    public String getTelefon() {
        return adresa.getTelefon();
    }

    public Adresa getAdresa() {
        return adresa;
    }

    /**
     * Listeners on the list returned earlier by getOkrsky are not moved to the new list.
     */
    public void setOkrsky(List<Okrsek> okrsky) {
        this.okrsky = FXCollections.observableArrayList(okrsky);
    }

    public ObservableList<Okrsek> getOkrsky() {
        return okrsky;
    }

    public Property<Number> kodPobockyProperty() {
        return kodPobocky;
    }


    @Override
    public String toString() {
        // Each district's string already ends with a newline, so the districts print one per line
        // after the header.
        return "Pobocka{" + "kodPobocky=" + kodPobocky.getValue() +
                ", ulice=" + getUlice() +
                ", cp=" + getCp() +
                ", mesto=" + getMesto() +
                ", psc=" + getPsc() +
                ", telefon=" + getTelefon() + "}\n" + okrsky;
    }
}
