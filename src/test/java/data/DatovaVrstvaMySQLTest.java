package data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The data jobs through Posta and DatovaVrstvaMySQL against the database of db/predplatne2.sql. */
class DatovaVrstvaMySQLTest {

    static final int PRAHA = 11000;

    static Posta posta(String login) throws SQLException {
        return new Posta(new DatovaVrstvaMySQL("localhost", login, login));
    }

    static String jedinecny(String nazev) {
        return nazev + " " + System.nanoTime();
    }

    /** A district of the Praha branch with one subscriber; returns {idOkrsku, idOdberatele}. */
    static int[] okrsekSOdberatelem(Posta posta) throws Exception {
        int idOkrsku = posta.pridejOkrsek(PRAHA, new Okrsek(90, jedinecny("Okrsek")));
        int idOdberatele = posta.pridejOdberatele(idOkrsku,
                new Odberatel("Jan", "Novák", new Adresa("Dlouhá", 12, "Nové Město", 11000, "777111222")));
        return new int[]{idOkrsku, idOdberatele};
    }

    static Noviny noveNoviny(Posta posta, double cena, int dny) throws Exception {
        return posta.nactiNoviny(posta.pridejNoviny(new Noviny(0, jedinecny("Deník"), cena, new Tyden(dny))));
    }

    @Test
    void prihlaseniKazdehoUctu() throws Exception {
        String[][] ucty = {{"dorucovatel", "11000", "1"}, {"vedouci", "11000", "2"}, {"admin", "60200", "3"}};
        for (String[] ucet : ucty) {
            Zamestnanec z = posta(ucet[0]).nactiPrihlasenehoZamestnance();
            assertEquals(ucet[0], z.getLogin());
            assertEquals(Integer.parseInt(ucet[1]), z.getKodPobocky());
            assertEquals(Integer.parseInt(ucet[2]), z.getOpravneni());
        }
        SQLException ex = assertThrows(SQLException.class, () -> new DatovaVrstvaMySQL("localhost", "vedouci", "spatne"));
        assertEquals(1045, ex.getErrorCode());
    }

    @Test
    void pobocky() throws Exception {
        Posta posta = posta("admin");
        List<Pobocka> pobocky = posta.nactiSeznamPobocek();
        assertEquals(List.of(11000, 60200), pobocky.stream().map(Pobocka::getKodPobocky).collect(Collectors.toList()));
        Pobocka brno = posta.nactiPobocku(60200);
        posta.upravPobocku(new Pobocka(60200, new Adresa("Nová", 7, "Brno-střed", 60201, "500600700")));
        Pobocka upravena = posta.nactiPobocku(60200);
        assertEquals("Nová 7 Brno-střed 60201 500600700", upravena.getUlice() + " " + upravena.getCp() + " "
                + upravena.getMesto() + " " + upravena.getPsc() + " " + upravena.getTelefon());
        posta.upravPobocku(brno);
    }

    @Test
    void okrskyPridatUpravitOdebrat() throws Exception {
        Posta posta = posta("vedouci");
        String nazev = jedinecny("Sever");
        int id = posta.pridejOkrsek(PRAHA, new Okrsek(5, nazev));
        Okrsek pridany = posta.nactiSeznamOkrsku(PRAHA).stream().filter(o -> o.getIdOkrsku() == id).findFirst().get();
        assertEquals(nazev, pridany.getNazev());
        assertEquals(0, pridany.getPocetOdberatelu());
        assertNull(pridany.getPosledniZmena());

        posta.upravOkrsek(new Okrsek(id, 6, nazev + " 2"));
        Okrsek upraveny = posta.nactiOkrsek(id);
        assertEquals(6, upraveny.getCisloOkrsku());
        assertEquals(nazev + " 2", upraveny.getNazev());

        posta.odeberOkrsek(id);
        assertTrue(posta.nactiSeznamOkrsku(PRAHA).stream().noneMatch(o -> o.getIdOkrsku() == id));
    }

    @Test
    void odebraniOkrskuSOdberateliAPredplatnym() throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now(), 1, noveNoviny(posta, 10, 63), new Tyden(1)));
        assertEquals(1, posta.nactiHistoriiZmenPredplatnychOkrsku(ids[0]).size());

        posta.odeberOkrsek(ids[0]);
        assertTrue(posta.nactiSeznamOkrsku(PRAHA).stream().noneMatch(o -> o.getIdOkrsku() == ids[0]));
        assertTrue(posta.nactiSeznamOdberatelu(ids[0]).isEmpty());
        assertTrue(posta.nactiHistoriiZmenPredplatnychOdberatele(ids[1]).isEmpty());
    }

    @Test
    void odberatelePridatUpravitProhoditOdebrat() throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        int druhy = posta.pridejOdberatele(ids[0], new Odberatel("Eva", "Malá", new Adresa("Krátká", 3, "Praha", 11000, "")));
        assertEquals(List.of(ids[1], druhy), idOdberatelu(posta, ids[0]));
        assertEquals(2, posta.nactiSeznamOkrsku(PRAHA).stream().filter(o -> o.getIdOkrsku() == ids[0]).findFirst().get().getPocetOdberatelu());

        posta.upravOdberatele(new Odberatel(druhy, "Eva", "Velká", new Adresa("Široká", 4, "Brno", 60200, "123")));
        Odberatel upraveny = posta.nactiOdberatele(druhy);
        assertEquals("Velká Široká 4 Brno 60200 123", upraveny.getPrijmeni() + " " + upraveny.getAdresa().getUlice() + " "
                + upraveny.getAdresa().getCp() + " " + upraveny.getAdresa().getMesto() + " "
                + upraveny.getAdresa().getPsc() + " " + upraveny.getAdresa().getTelefon());

        posta.prohodPoradiOdberatelu(druhy, ids[1]);
        assertEquals(List.of(druhy, ids[1]), idOdberatelu(posta, ids[0]));

        posta.odeberOdberatele(ids[1]);
        assertEquals(List.of(druhy), idOdberatelu(posta, ids[0]));
    }

    static List<Integer> idOdberatelu(Posta posta, int idOkrsku) throws Exception {
        return posta.nactiSeznamOdberatelu(idOkrsku).stream().map(Odberatel::getIdOdberatele).collect(Collectors.toList());
    }

    @Test
    void predplatnePridatUpravitProdlouzitZrusit() throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        Noviny noviny = noveNoviny(posta, 12.5, 63);
        LocalDate od = LocalDate.now().plusDays(1);
        int id = posta.pridejPredplatne(ids[1], new Predplatne(od, 3, noviny, new Tyden(1 + 4 + 16)));

        Predplatne p = posta.nactiPlatnePredplatne(ids[1]).get(0);
        LocalDate konec = od.plusMonths(3).minusDays(1);
        assertEquals(id, p.getIdPredplatneho());
        assertEquals(konec, p.getPredplatneDo());
        assertEquals("Čtvrtletní", p.getNazevDelkyPredplatneho());
        assertEquals(ChronoUnit.DAYS.between(od, konec) + 1, p.getZbyvaDni());
        int kusy = pocetKusu(od, konec, 1 + 4 + 16);
        assertEquals(kusy, p.getPocetVytisku());
        assertEquals(kusy * 12.5, p.getCelkovaCena(), 0.001);
        assertEquals(1, posta.nactiSeznamOdberatelu(ids[0]).get(0).getPocetOdberu());

        posta.upravPredplatne(new Predplatne(id, od, 1, noviny, new Tyden(2)));
        p = posta.nactiPlatnePredplatne(ids[1]).get(0);
        assertEquals(od.plusMonths(1).minusDays(1), p.getPredplatneDo());
        assertTrue(p.getTyden().getUtery() && !p.getTyden().getPondeli());

        posta.prodluzPredplatne(id);
        assertEquals(od.plusMonths(1).minusDays(1).plusMonths(1), posta.nactiPlatnePredplatne(ids[1]).get(0).getPredplatneDo());

        posta.zrusPredplatne(id);
        assertTrue(posta.nactiPlatnePredplatne(ids[1]).isEmpty());
        assertEquals(0, posta.nactiSeznamOdberatelu(ids[0]).get(0).getPocetOdberu());

        List<PredplatneHistorie> historie = posta.nactiHistoriiZmenPredplatnychOdberatele(ids[1]);
        assertEquals(List.of("Přidáno", "Upraveno", "Prodlouženo", "Zrušeno"),
                historie.stream().map(PredplatneHistorie::getUdalost).collect(Collectors.toList()));
        assertTrue(historie.stream().allMatch(h -> h.getUzivatel().startsWith("vedouci@") && h.getIdPredplatneho() == id));
        assertEquals(4, posta.nactiHistoriiZmenPredplatnychOkrsku(ids[0]).size());
        assertTrue(posta.nactiSeznamOkrsku(PRAHA).stream().filter(o -> o.getIdOkrsku() == ids[0]).findFirst().get().getPosledniZmena() != null);
    }

    static int pocetKusu(LocalDate od, LocalDate doDne, int dny) {
        int kusy = 0;
        for (LocalDate d = od; !d.isAfter(doDne); d = d.plusDays(1)) {
            if ((dny >> (d.getDayOfWeek().getValue() - 1) & 1) == 1) kusy++;
        }
        return kusy;
    }

    @Test
    void platnaAktualniAPrehledOkrsku() throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        Noviny dnes = noveNoviny(posta, 10, 63), zitra = noveNoviny(posta, 10, 63);
        posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now(), 1, dnes, new Tyden(3)));
        posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now().plusDays(1), 1, zitra, new Tyden(3)));

        assertEquals(2, posta.nactiPlatnePredplatne(ids[1]).size());
        List<Predplatne> aktualni = posta.nactiAktualnePlatnePredplatne(ids[0]);
        assertEquals(List.of(dnes.getNazevNovin()), aktualni.stream().map(p -> p.getNoviny().getNazevNovin()).collect(Collectors.toList()));
        assertEquals(3, aktualni.get(0).getTyden().getVsechnyDny());

        List<Odberatel> prehled = posta.nactiPrehledAktualnichPredplatnych(ids[0]);
        assertEquals(1, prehled.size());
        assertEquals("Novák", prehled.get(0).getPrijmeni());
        Predplatne p = prehled.get(0).getPredplatne().get(0);
        assertEquals(dnes.getNazevNovin(), p.getNoviny().getNazevNovin());
        assertEquals(LocalDate.now().plusMonths(1).minusDays(1), p.getPredplatneDo());
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), p.getPredplatneDo()) + 1, p.getZbyvaDni());
    }

    @Test
    void delkyPredplatnehoPodleMesicu() throws Exception {
        Map<?, ?> delky = posta("dorucovatel").nactiDelkyPredplatneho();
        assertEquals(List.of("Měsíční", "Čtvrtletní", "Pololetní", "Roční"), new ArrayList<>(delky.keySet()));
        assertEquals(List.of(1, 3, 6, 12), new ArrayList<>(delky.values()));
    }

    @Test
    void novinyPridatUpravitSeznam() throws Exception {
        Posta posta = posta("admin");
        Noviny noviny = noveNoviny(posta, 19.9, 1 + 2 + 4);
        assertEquals(19.9, noviny.getCenaNovin(), 0.001);
        assertEquals(7, noviny.getDorucovaciDny().getVsechnyDny());

        String nazev = jedinecny("AAA Zprávy");
        posta.upravNoviny(new Noviny(noviny.getIdNovin(), nazev, 25.0, new Tyden(32)));
        Noviny upravene = posta.nactiNoviny(noviny.getIdNovin());
        assertEquals(nazev, upravene.getNazevNovin());
        assertEquals(32, upravene.getDorucovaciDny().getVsechnyDny());

        List<String> nazvy = posta.nactiSeznamNovin().stream().map(Noviny::getNazevNovin).collect(Collectors.toList());
        assertTrue(nazvy.contains(nazev));
        List<String> serazene = new ArrayList<>(nazvy);
        serazene.sort(java.text.Collator.getInstance(new java.util.Locale("cs")));
        assertEquals(nazvy.get(0), serazene.get(0));
    }

    @Test
    void exportOkrskuDoXmlACsv(@TempDir File adresar) throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        Noviny noviny = noveNoviny(posta, 10, 63);
        int idPredplatneho = posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now(), 6, noviny, new Tyden(1 + 32)));

        File xml = new File(adresar, "okrsek.xml");
        posta.exportujVybranyOkrsek(PRAHA, ids[0], new ExportXML(xml));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        Element pobocka = doc.getDocumentElement();
        assertEquals("pobočka", pobocka.getTagName());
        assertEquals("11000", pobocka.getAttribute("kód"));
        assertEquals(1, doc.getElementsByTagName("okrsek").getLength());
        Element odberatel = (Element) doc.getElementsByTagName("odběratel").item(0);
        assertEquals(String.valueOf(ids[1]), odberatel.getAttribute("id"));
        assertEquals("Nové Město", odberatel.getElementsByTagName("město").item(0).getTextContent());
        Element predplatne = (Element) odberatel.getElementsByTagName("předplatné").item(1);
        assertEquals(String.valueOf(idPredplatneho), predplatne.getAttribute("id"));
        assertEquals("Pololetní", predplatne.getElementsByTagName("délka").item(0).getTextContent());
        assertEquals("ANO", predplatne.getElementsByTagName("sobota").item(0).getTextContent());
        assertEquals("NE", predplatne.getElementsByTagName("úterý").item(0).getTextContent());

        File csv = new File(adresar, "vse.csv");
        posta.exportujVsechnyOkrsky(PRAHA, new ExportCSV(csv));
        List<String> radky = Files.readAllLines(csv.toPath(), Charset.forName("CP1250"));
        assertEquals("Pobočka;Kód;Ulice;Čp;Město;PSČ;Telefon", radky.get(0));
        assertEquals(";11000;Jindřišská;909;Praha;11000;221131111", radky.get(1));
        assertEquals(posta.nactiSeznamOkrsku(PRAHA).size(), radky.stream().filter(r -> r.matches(";\\d+;\\d+;.*")).count());
        String radek = radky.stream().filter(r -> r.startsWith(";;;;;;" + ids[1] + ";")).findFirst().get();
        String[] sloupce = radek.split(";", -1);
        assertEquals("Novák", sloupce[9]);
        assertEquals(String.valueOf(idPredplatneho), sloupce[17]);
        assertEquals(noviny.getNazevNovin(), sloupce[21]);
        assertEquals("ANO", sloupce[22]);
        assertEquals("ANO", sloupce[27]);
    }

    @Test
    void dorucovatelSmiJenCistAPoradi() throws Exception {
        Posta vedouci = posta("vedouci");
        int[] ids = okrsekSOdberatelem(vedouci);
        int druhy = vedouci.pridejOdberatele(ids[0], new Odberatel("Eva", "Malá", new Adresa("", 3, "Praha", 11000, "")));

        Posta dorucovatel = posta("dorucovatel");
        dorucovatel.prohodPoradiOdberatelu(ids[1], druhy);
        assertEquals(List.of(druhy, ids[1]), idOdberatelu(dorucovatel, ids[0]));
        SQLException ex = assertThrows(SQLException.class, () -> dorucovatel.pridejOkrsek(PRAHA, new Okrsek(1, "X")));
        assertEquals(1142, ex.getErrorCode());
        assertFalse(dorucovatel.nactiSeznamOkrsku(PRAHA).isEmpty());
    }
}
