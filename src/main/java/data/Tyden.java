package data;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Pomocný objekt, který reprezentuje dny v týdnu
 * na kterých je noviny zasílány
 */
public class Tyden
{
    // BooleanProperty je abstraktní třída,
    // proto musíme vybrat konkrétní implementaci SimpleBooleanProperty
    private final Property<Boolean> pondeli, utery, streda, ctvrtek, patek, sobota, nedele;

    /**
     * Vytvoří prázdného obejkt
     */
    public Tyden()
    {
        // All days start as false, which matches new Tyden(0).
        pondeli = new SimpleBooleanProperty();
        utery = new SimpleBooleanProperty();
        streda = new SimpleBooleanProperty();
        ctvrtek = new SimpleBooleanProperty();
        patek = new SimpleBooleanProperty();
        sobota = new SimpleBooleanProperty();
        nedele = new SimpleBooleanProperty();
    }

    /**
     * Vytvoří objekt dle daných hodnot
     *
     * @param dny číslo, které popisuje dny v týdnu v binární podobě
     *
     * @throws IllegalArgumentException pokud je číslo větší nebo rovno 128
     *                                  nebo je záporné
     */
    public Tyden(int dny)
    {
        // Only the seven low bits carry days, so the accepted range is 0 to 127. For example, 127
        // means every day and 0 means none.
        if(dny >= 128 || dny < 0)
            throw new IllegalArgumentException("Neplatné číslo");

        this.pondeli = new SimpleBooleanProperty(zjistiDen(dny, 1));
        this.utery = new SimpleBooleanProperty(zjistiDen(dny, 2));
        this.streda = new SimpleBooleanProperty(zjistiDen(dny, 3));
        this.ctvrtek = new SimpleBooleanProperty(zjistiDen(dny, 4));
        this.patek = new SimpleBooleanProperty(zjistiDen(dny, 5));
        this.sobota = new SimpleBooleanProperty(zjistiDen(dny, 6));
        this.nedele = new SimpleBooleanProperty(zjistiDen(dny, 7));
    }

    /**
     * Day n is bit n-1, so Monday is 1 and Sunday is 64. Subtraction binds tighter than the shift,
     * so this is 1 << (denVTydnu - 1). For example, with dny = 5, Monday (bit 0) and Wednesday
     * (bit 2) are true.
     */
    private boolean zjistiDen(int dny, int denVTydnu)
    {
        return (dny & (1 << denVTydnu - 1)) > 0;
    }

    /**
     * Vrací hodnotu pro daný den
     *
     * @param denVTydnu číslo 1 - 7 (pondéli - neděle)
     * @return             true - p pokud je na tento den předplatné,
     *                     jinak false
     */
    public boolean getDen(int denVTydnu)
    {
        // Any number outside 1 to 7 falls through and yields false, with no exception.
        switch (denVTydnu)
        {
            case 1:
                return getPondeli();
            case 2:
                return getUtery();
            case 3:
                return getStreda();
            case 4:
                return getCtvrtek();
            case 5:
                return getPatek();
            case 6:
                return getSobota();
            case 7:
                return getNedele();
        }
        return false;
    }

    /**
     * Vrací celé číslo, které obsahue hodnoty 1 nebo 0 podle toho
     * pro které dny je předplatné
     *
     * @return číslo, které je možné použít jako konstruktor pro vytvoření objektu
     */
    public int getVsechnyDny()
    {
        // This is the inverse of Tyden(int) and uses the same bit per day. Monday and Wednesday
        // give 1 | 4 = 5, and the result always stays within 0 to 127.
        int dny = 0;
        dny |= getPondeli() ? 1 : 0;
        dny |= getUtery() ? 2 : 0;
        dny |= getStreda() ? 4 : 0;
        dny |= getCtvrtek() ? 8 : 0;
        dny |= getPatek() ? 16 : 0;
        dny |= getSobota() ? 32 : 0;
        dny |= getNedele() ? 64 : 0;
        return dny;
    }

    public boolean getPondeli()
    {
        return this.pondeli.getValue();
    }

    public boolean getUtery()
    {
        return this.utery.getValue();
    }

    public boolean getStreda()
    {
        return this.streda.getValue();
    }

    public boolean getCtvrtek()
    {
        return this.ctvrtek.getValue();
    }

    public boolean getPatek()
    {
        return this.patek.getValue();
    }

    public boolean getSobota()
    {
        return this.sobota.getValue();
    }

    public boolean getNedele()
    {
        return this.nedele.getValue();
    }

    public Property<Boolean> pondeliProperty()
    {
        return pondeli;
    }

    public Property<Boolean> uteryProperty()
    {
        return utery;
    }

    public Property<Boolean> stredaProperty()
    {
        return streda;
    }

    public Property<Boolean> ctvrtekProperty()
    {
        return ctvrtek;
    }

    public Property<Boolean> patekProperty()
    {
        return patek;
    }

    public Property<Boolean> sobotaProperty()
    {
        return sobota;
    }

    public Property<Boolean> nedeleProperty()
    {
        return nedele;
    }

    @Override
    public String toString()
    {
        return "Tyden{" +
                "pondeli=" + getPondeli() +
                ", utery=" + getUtery() +
                ", streda=" + getStreda() +
                ", ctvrtek=" + getCtvrtek() +
                ", patek=" + getPatek() +
                ", sobota=" + getSobota() +
                ", nedele=" + getNedele() +
                '}';
    }
}
