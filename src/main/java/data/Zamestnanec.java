/*
 * Holds the logged-in employee's login, branch code and permission level as immutable values. The
 * two permission checks compare the level against fixed numbers.
 */
package data;

/**
 * Přihlášený uživatel, má omezená práva v aplikaci
 */
public class Zamestnanec
{
    private final String login;
    private final int kodPobocky, opravneni;

    public Zamestnanec(int kodPobocky, String login, int opravneni)
    {
        this.login = login;
        this.kodPobocky = kodPobocky;
        this.opravneni = opravneni;
    }

    public String getLogin()
    {
        return login;
    }

    public int getKodPobocky()
    {
        return kodPobocky;
    }

    public int getOpravneni()
    {
        return opravneni;
    }

    /**
     * Only level 2 passes this check; level 3 passes only muzeUpravovatVsechnyPobocky. A caller
     * wanting "any editing right" must test both.
     */
    public boolean muzeUpravovat()
    {
        return opravneni == 2;
    }

    public boolean muzeUpravovatVsechnyPobocky()
    {
        return opravneni == 3;
    }

    @Override
    public String toString()
    {
        return "Zamestnanec{" +
                "login=" + login +
                ", kodPobocky=" + kodPobocky +
                ", opravneni=" + opravneni + '}';
    }
}
