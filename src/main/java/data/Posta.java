/*
 * Forwards each request to the data layer passed in at construction, returning its results and
 * letting its exceptions propagate unchanged. Methods are grouped by entity: employee, branches,
 * districts, subscribers, subscriptions and newspapers. Every add method returns the int the data
 * layer gives back. The exports are the only calls that join two objects: they ask the data layer
 * for a branch's or district's export data and hand it straight to the supplied IExport.
 */
package data;

import java.util.List;
import java.util.Map;

// Aplikační vrstva, která předává požadavky datové vrstvě
public class Posta {
    /**
     * Final and set once, so all calls on one Posta go to the same data layer instance.
     */
    private final IDatovaVrstva data;

    public Posta(IDatovaVrstva data) {
        this.data = data;
    }

    /**
     * Zaměstnanec
     */

    public Zamestnanec nactiPrihlasenehoZamestnance() throws Exception {
        return data.nactiPrihlasenehoZamestnance();
    }

    /**
     * Pobočky
     */

    public List<Pobocka> nactiSeznamPobocek() throws Exception {
        return data.nactiSeznamPobocek();
    }

    public Pobocka nactiPobocku(int kodPobocky) throws Exception {
        return data.nactiPobocku(kodPobocky);
    }

    public void upravPobocku(Pobocka p) throws Exception {
        data.upravPobocku(p);
    }

    /**
     * Okrsky
     */

    public List<Okrsek> nactiSeznamOkrsku(int kodPobocky) throws Exception {
        return data.nactiSeznamOkrsku(kodPobocky);
    }

    public Okrsek nactiOkrsek(int idOkrsku) throws Exception {
        return data.nactiOkrsek(idOkrsku);
    }

    /**
     * Returns the value from the data layer unchanged; nothing here checks the branch code or the
     * district.
     */
    public int pridejOkrsek(int kodPobocky, Okrsek o) throws Exception {
        return data.pridejOkrsek(kodPobocky, o);
    }

    public void upravOkrsek(Okrsek o) throws Exception {
        data.upravOkrsek(o);
    }

    public void odeberOkrsek(int idOkrsku) throws Exception {
        data.odeberOkrsek(idOkrsku);
    }

    /**
     * Odběratelé
     */

    public List<Odberatel> nactiSeznamOdberatelu(int idOkrsku) throws Exception {
        return data.nactiSeznamOdberatelu(idOkrsku);
    }

    public Odberatel nactiOdberatele(int idOdberatele) throws Exception {
        return data.nactiOdberatele(idOdberatele);
    }

    /**
     * Same pattern as the other add methods: the district id and subscriber pass through and the
     * returned int comes from the data layer.
     */
    public int pridejOdberatele(int idOkrsku, Odberatel odb) throws Exception {
        return data.pridejOdberatele(idOkrsku, odb);
    }

    public void upravOdberatele(Odberatel odb) throws Exception {
        data.upravOdberatele(odb);
    }

    public void odeberOdberatele(int idOdberatele) throws Exception {
        data.odeberOdberatele(idOdberatele);
    }

    public void odeberVsechnyOdberatele(int idOkrsku) throws Exception {
        data.odeberVsechnyOdberatele(idOkrsku);
    }

    /**
     * Passes the two subscriber ids in the caller's order; the swap itself happens in the data
     * layer.
     */
    public void prohodPoradiOdberatelu(int idOdberatele1, int idOdberatele2) throws Exception {
        data.prohodPoradiOdberatelu(idOdberatele1, idOdberatele2);
    }

    /**
     * Předplatná
     */

    public List<Predplatne> nactiPlatnePredplatne(int idOdberatele) throws Exception {
        return data.nactiPlatnePredplatne(idOdberatele);
    }

    public List<Predplatne> nactiAktualnePlatnePredplatne(int idOkrsku) throws Exception {
        return data.nactiAktualnePlatnePredplatne(idOkrsku);
    }

    public List<Odberatel> nactiPrehledAktualnichPredplatnych(int kodPobocky) throws Exception {
        return data.nactiPrehledAktualnichPredplatnych(kodPobocky);
    }

    public List<PredplatneHistorie> nactiHistoriiZmenPredplatnychOkrsku(int idOkrsku) throws Exception {
        return data.nactiHistoriiZmenPredplatnychOkrsku(idOkrsku);
    }

    public List<PredplatneHistorie> nactiHistoriiZmenPredplatnychOdberatele(int idOdberatele) throws Exception {
        return data.nactiHistoriiZmenPredplatnychOdberatele(idOdberatele);
    }

    /**
     * Raw Map as returned by the data layer, so callers must cast its keys and values themselves.
     */
    public Map nactiDelkyPredplatneho() throws Exception {
        return data.nactiDelkyPredplatneho();
    }

    public int pridejPredplatne(int idOdberatele, Predplatne predplatne) throws Exception {
        return data.pridejPredplatne(idOdberatele, predplatne);
    }

    public void upravPredplatne(Predplatne predplatne) throws Exception {
        data.upravPredplatne(predplatne);
    }

    public void zrusPredplatne(int idPredplatneho) throws Exception {
        data.zrusPredplatne(idPredplatneho);
    }

    public void prodluzPredplatne(int idPredplatneho) throws Exception {
        data.prodluzPredplatne(idPredplatneho);
    }

    /**
     * Noviny
     */

    public List<Noviny> nactiSeznamNovin() throws Exception {
        return data.nactiSeznamNovin();
    }

    public Noviny nactiNoviny(int idNovin) throws Exception {
        return data.nactiNoviny(idNovin);
    }

    public int pridejNoviny(Noviny noviny) throws Exception {
        return data.pridejNoviny(noviny);
    }

    public void upravNoviny(Noviny noviny) throws Exception {
        data.upravNoviny(noviny);
    }

    /**
     * Export
     */

    public void exportujVsechnyOkrsky(int kodPobocky, IExport export) throws Exception {
        // The data layer builds the export data first; if that call throws, exportujData is never
        // reached.
        export.exportujData(data.exportujVsechnyOkrsky(kodPobocky));
    }

    public void exportujVybranyOkrsek(int kodPobocky, int idOkrsku, IExport export) throws Exception {
        // Like the full export, but the data layer is also given the district id so it can select
        // the data.
        export.exportujData(data.exportujVybranyOkrsek(kodPobocky, idOkrsku));
    }

}
