package data;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Interface definující jednotlivé metody pro komunikaci s databází.
 */
public interface IDatovaVrstva {

    /**
     * Metoda pro získání přihlášeného zaměstnance.
     *
     * @return Vrátí objekt Zamestnance.
     * @throws SQLException
     */
    Zamestnanec nactiPrihlasenehoZamestnance() throws SQLException;

    /**
     * Metoda pro načtení seznamu poboček.
     *
     * @return Vrátí seznam poboček.
     * @throws SQLException
     */
    List<Pobocka> nactiSeznamPobocek() throws SQLException;

    /**
     * Metoda pro načtení pobočky z databáze.
     *
     * @param idPobocky Integer, který hledá konkrétní pobočku z databáze aplikace.
     * @return Pobočka
     * @throws SQLException
     */
    Pobocka nactiPobocku(int idPobocky) throws SQLException;

    /**
     * Metoda pro editaci poboček.
     *
     * @param pobocka Upravená data k uložení do databáze.
     * @throws SQLException
     */
    void upravPobocku(Pobocka pobocka) throws SQLException;

    /**
     * Metoda pro načtení seznamu okrsků dané pobočky.
     *
     * @param idPobocky Integer, který umožňuje filtrovat okrsky dané pobočky.
     * @return Vrátí seznam okrsků.
     * @throws SQLException
     */
    List<Okrsek> nactiSeznamOkrsku(int idPobocky) throws SQLException;

    /**
     * Metoda pro získání konkrétního okrsku.
     *
     * @param idOkrsku Integer, podle kterého se hledá okrsek v databázi.
     * @return Vrátí konkrétní okrsek.
     * @throws SQLException
     */
    Okrsek nactiOkrsek(int idOkrsku) throws SQLException;

    /**
     * Metoda pro přidání nového okrsku k dané pobočce.
     *
     * @param idPobocky Integer, který umožňuje napojení okrsku na danou pobočku.
     * @param okrsek Data konkrétního okrsku k uložení do databáze.
     * @return Vrátí ID vloženého okrsku.
     * @throws SQLException
     */
    int pridejOkrsek(int idPobocky, Okrsek okrsek) throws SQLException;

    /**
     * Metoda pro editaci okrsků.
     *
     * @param okrsek Upravená data konkrétního okrsku k uložení do databáze.
     * @throws SQLException
     */
    void upravOkrsek(Okrsek okrsek) throws SQLException;

    /**
     * Metoda pro odstranění okrsků.
     *
     * @param idOkrsku Integer, který určuje daný okrsek k odstranění.
     * @throws SQLException
     */
    void odeberOkrsek(int idOkrsku) throws SQLException;

    /**
     * Metoda pro načtení seznamu odběratelů dle okrsku, kterého se týkají.
     *
     * @param idOkrsku Integer, který ovlivňuje, jaký seznam odběratelů je načten.
     * @return Vrátí seznam odběratelů dle konkrétního okrsku.
     * @throws SQLException
     */
    List<Odberatel> nactiSeznamOdberatelu(int idOkrsku) throws SQLException;

    /**
     * Metoda pro získání konkrétního odběratele.
     *
     * @param idOdberatele Integer, podle kterého se hledá odběratel.
     * @return Vrátí konkrétního odběratele.
     * @throws SQLException
     */
    Odberatel nactiOdberatele(int idOdberatele) throws SQLException;

    /**
     * Metoda pro přidání nového odběratele k danému okrsku.
     *
     * @param idOkrsku Integer, který umožňuje připojení k danému okrsku.
     * @param odberatel Data konkrétního odběratele k uložení do databáze.
     * @return Vrátí ID nově vloženého odběratele do databáze.
     * @throws SQLException
     */
    int pridejOdberatele(int idOkrsku, Odberatel odberatel) throws SQLException;

    /**
     * Metoda pro editaci odběratelů.
     * @param odberatel Upravená data konkrétního odběratele, k uložení do databáze.
     * @throws SQLException
     */
    void upravOdberatele(Odberatel odberatel) throws SQLException;

    /**
     * Metoda pro odstranění odběratele dle zvoleného idOdberatele.
     *
     * @param idOdberatele Integer, který určuje daného odběratele pro odstranění.
     * @throws SQLException
     */
    void odeberOdberatele(int idOdberatele) throws SQLException;

    /**
     * Metoda pro odstranění všech odběratelů daného okrsku.
     *
     * @param idOkrsku Integer, který určuje okrsek, jehož odběratelé se odstraní.
     * @throws SQLException
     */
    void odeberVsechnyOdberatele(int idOkrsku) throws SQLException;

    /**
     * Metoda pro prohození pořadí dvou odběratelů.
     *
     * @param idOdberatele1 Integer, které vyjadřuje první idOdberatele, který má být prohozen ve výpisu.
     * @param idOdberatele2 Integer, které vyjadřuje druhý idOdberatele, který má být prohozen ve výpisu.
     * @throws SQLException
     */
    void prohodPoradiOdberatelu(int idOdberatele1, int idOdberatele2) throws SQLException;

    /**
     * Metoda pro získání platných předplatných odběratele.
     *
     * @param idOdberatele Integer, podle kterého se hledá předplatné daného odběratele.
     * @return Vrátí seznam platných předplatných daného odběratele.
     * @throws SQLException
     */
    List<Predplatne> nactiPlatnePredplatne(int idOdberatele) throws SQLException;

    /**
     * Metoda pro získání seznamu aktuálně platných předplatných.
     *
     * @param idOdberatele Integer, podle kterého se hledá předplatné daného odběratele.
     * @return Vrátí seznam aktuálně platných předplatných daného odběratele.
     * @throws SQLException
     */
    List<Predplatne> nactiAktualnePlatnePredplatne(int idOdberatele) throws SQLException;

    /**
     * Metoda pro získání přehledu aktuálních předplatných.
     *
     * @param idOkrsku Integer, filtrující seznam odběratelů daného okrsku.
     * @return Vrátí seznam odběratelů okrsku, včetně jejich aktuálních předplatných.
     * @throws SQLException
     */
    List<Odberatel> nactiPrehledAktualnichPredplatnych(int idOkrsku) throws SQLException;

    /**
     * Metoda pro získání historie změn předplatných v okrsku.
     *
     * @param idOkrsku Integer, podle kterého se filtruje seznam dat.
     * @return Vrátí seznam záznamů historie předplatných.
     * @throws SQLException
     */
    List<PredplatneHistorie> nactiHistoriiZmenPredplatnychOkrsku(int idOkrsku) throws SQLException;

    /**
     * Metoda pro získání historie změn předplatných pouze daného odběratele.
     *
     * @param idOdberatele Integer, podle kterého se filtruje seznam dat.
     * @return Vrátí seznam záznamů historie předplatných daného odběratele.
     * @throws SQLException
     */
    List<PredplatneHistorie> nactiHistoriiZmenPredplatnychOdberatele(int idOdberatele) throws SQLException;

    /**
     * Metoda pro získání délek předplatného.
     *
     * @return Vrátí mapu délek předplatného.
     * @throws SQLException
     */
    Map nactiDelkyPredplatneho() throws SQLException;

    /**
     * Metoda pro vložení předplatného k odběrateli.
     *
     * @param idOdberatele Integer identifikující daného odběratele.
     * @param predplatne Data o předplatném, které se má uložit do DB.
     * @return Vrátí ID předplatného.
     * @throws SQLException
     */
    int pridejPredplatne(int idOdberatele, Predplatne predplatne) throws SQLException;

    /**
     * Metoda pro úpravu předplatného.
     *
     * @param predplatne Data o předplatném, které se má uložit do DB.
     * @throws SQLException
     */
    void upravPredplatne(Predplatne predplatne) throws SQLException;

    /**
     * Metoda pro zrušení předplatného.
     *
     * @param idPredplatneho Integer identifikující dané předplatné ke zrušení.
     * @throws SQLException
     */
    void zrusPredplatne(int idPredplatneho) throws SQLException;

    /**
     * Metoda pro prodloužení předplatného.
     *
     * @param idPredplatneho Integer identifikující předplatné k prodloužení.
     * @throws SQLException
     */
    void prodluzPredplatne(int idPredplatneho) throws SQLException;

    /**
     * Metoda pro načtení celého seznamu novin v DB.
     *
     * @return Vrátí seznam novin.
     * @throws SQLException
     */
    List<Noviny> nactiSeznamNovin() throws SQLException;

    /**
     * Metoda pro získání novin dle konkrétního idNovin.
     *
     * @param idNovin Integer identifikující noviny k načtení.
     * @return Vrátí zadané noviny.
     * @throws SQLException
     */
    Noviny nactiNoviny(int idNovin) throws SQLException;

    /**
     * Metoda pro přidání novin.
     *
     * @param noviny Noviny, které se mají uložit do DB.
     * @return Vrátí ID nově zadaných novin.
     * @throws SQLException
     */
    int pridejNoviny(Noviny noviny) throws SQLException;

    /**
     * Metoda pro editování konkrétních novin.
     *
     * @param noviny Již upravená data novin, které se uloží do DB.
     * @throws SQLException
     */
    void upravNoviny(Noviny noviny) throws SQLException;

    /**
     * Metoda pro export dat všech okrsků pobočky.
     *
     * @param idPobocky Integer identifikující pobočku, ze které se mají exportovat okrsky, odběratelé, předplatné.
     * @return Vrátí objekt Pobočka, který obsahuje tyto údaje.
     * @throws SQLException
     */
    Pobocka exportujVsechnyOkrsky(int idPobocky) throws SQLException;

    /**
     * Metoda pro export dat vybraného okrsku.
     *
     * @param idPobocky Integer identifikující pobočku, ze které se má exportovat jeden okrsek se svými odběrateli
     *                  a jejich předplatnými
     * @param idOkrsku Integer identifikující okrsek.
     * @return Vrátí objekt Pobočka, jejímž jediným okrskem je ten vybraný.
     * @throws SQLException
     */
    Pobocka exportujVybranyOkrsek(int idPobocky, int idOkrsku) throws SQLException;
}
