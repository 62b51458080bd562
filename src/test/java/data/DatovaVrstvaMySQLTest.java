/*
 * Runs the data layer directly against a live MySQL database on localhost, with no window. Each
 * test builds its own uniquely named district, subscriber and newspapers through Posta, then reads
 * them back. One test checks that removing a district also removes its subscribers and their
 * subscription history. One checks which subscriptions count as valid now and the district
 * overview built from them. One writes the Praha branch to XML and CSV files in a temporary folder
 * and parses them. Apart from the district that gets removed, created rows stay in the database,
 * so every name carries a timestamp to stay distinct between runs.
 */
package data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Through Posta and DatovaVrstvaMySQL against db/predplatne2.sql: what the window tests do not reach
 * (the delete cascade, the graph's source, export).
 */
class DatovaVrstvaMySQLTest {

    /**
     * Code of the Praha branch, which the database script already holds; the CSV test expects its
     * row with the street Jindřišská.
     */
    static final int PRAHA = 11000;

    /**
     * Builds a new data layer on each call, using the login as both user name and password.
     */
    static Posta posta(String login) throws SQLException {
        return new Posta(new DatovaVrstvaMySQL("localhost", login, login));
    }

    /**
     * System.nanoTime makes the name differ between calls and between runs, so tests do not clash
     * with rows left by earlier runs.
     */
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

    /**
     * Passes 0 as the id and reads the newspaper back by the id that pridejNoviny returns, so the
     * caller holds the stored record with its real id. The assertions in these tests treat dny as
     * a day mask, with bit 0 for Monday up to 32 for Saturday, so 63 means all six days.
     */
    static Noviny noveNoviny(Posta posta, double cena, int dny) throws Exception {
        return posta.nactiNoviny(posta.pridejNoviny(new Noviny(0, jedinecny("Deník"), cena, new Tyden(dny))));
    }

    @Test
    void odebraniOkrskuSOdberateliAPredplatnym() throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        // A one-month subscription starting today is what puts one entry into the district's
        // change history.
        posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now(), 1, noveNoviny(posta, 10, 63), new Tyden(1)));
        assertEquals(1, posta.nactiHistoriiZmenPredplatnychOkrsku(ids[0]).size());

        // Deleting the district must cascade: the district, its subscribers and the subscriber's
        // history all come back empty.
        posta.odeberOkrsek(ids[0]);
        assertTrue(posta.nactiSeznamOkrsku(PRAHA).stream().noneMatch(o -> o.getIdOkrsku() == ids[0]));
        assertTrue(posta.nactiSeznamOdberatelu(ids[0]).isEmpty());
        assertTrue(posta.nactiHistoriiZmenPredplatnychOdberatele(ids[1]).isEmpty());
    }

    @Test
    void platnaAktualniAPrehledOkrsku() throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        Noviny dnes = noveNoviny(posta, 10, 63), zitra = noveNoviny(posta, 10, 63);
        posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now(), 1, dnes, new Tyden(3)));
        posta.pridejPredplatne(ids[1], new Predplatne(LocalDate.now().plusDays(1), 1, zitra, new Tyden(3)));

        // Both subscriptions are valid, including the one starting tomorrow, but only today's
        // counts as currently valid for the district.
        assertEquals(2, posta.nactiPlatnePredplatne(ids[1]).size());
        List<Predplatne> aktualni = posta.nactiAktualnePlatnePredplatne(ids[0]);
        assertEquals(List.of(dnes.getNazevNovin()), aktualni.stream().map(p -> p.getNoviny().getNazevNovin()).collect(Collectors.toList()));
        assertEquals(3, aktualni.get(0).getTyden().getVsechnyDny());

        List<Odberatel> prehled = posta.nactiPrehledAktualnichPredplatnych(ids[0]);
        assertEquals(1, prehled.size());
        assertEquals("Novák", prehled.get(0).getPrijmeni());
        Predplatne p = prehled.get(0).getPredplatne().get(0);
        assertEquals(dnes.getNazevNovin(), p.getNoviny().getNazevNovin());
        // A one-month subscription ends on the day before the same date next month: one starting
        // on the 10th runs to the 9th.
        assertEquals(LocalDate.now().plusMonths(1).minusDays(1), p.getPredplatneDo());
        // Remaining days are counted inclusively from today, so a gap of 30 days gives 31.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), p.getPredplatneDo()) + 1, p.getZbyvaDni());
    }

    @Test
    void exportOkrskuDoXmlACsv(@TempDir File adresar) throws Exception {
        Posta posta = posta("vedouci");
        int[] ids = okrsekSOdberatelem(posta);
        Noviny noviny = noveNoviny(posta, 10, 63);
        // Length 6 exports as Pololetní, and mask 1 + 32 means Monday and Saturday only.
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
        // The subscriber has only this one subscription, yet it is item(1): another element with
        // the same tag comes before it in document order.
        Element predplatne = (Element) odberatel.getElementsByTagName("předplatné").item(1);
        assertEquals(String.valueOf(idPredplatneho), predplatne.getAttribute("id"));
        assertEquals("Pololetní", predplatne.getElementsByTagName("délka").item(0).getTextContent());
        assertEquals("ANO", predplatne.getElementsByTagName("sobota").item(0).getTextContent());
        assertEquals("NE", predplatne.getElementsByTagName("úterý").item(0).getTextContent());

        File csv = new File(adresar, "vse.csv");
        posta.exportujVsechnyOkrsky(PRAHA, new ExportCSV(csv));
        // The CSV export is read back in the CP1250 charset.
        List<String> radky = Files.readAllLines(csv.toPath(), Charset.forName("CP1250"));
        assertEquals("Pobočka;Kód;Ulice;Čp;Město;PSČ;Telefon", radky.get(0));
        // The branch row leaves the first column empty and starts with the branch code.
        assertEquals(";11000;Jindřišská;909;Praha;11000;221131111", radky.get(1));
        // District rows start with an empty column and then two numbers. The branch row fails this
        // pattern because its third field is a street name, so the count equals the number of
        // Praha districts.
        assertEquals(posta.nactiSeznamOkrsku(PRAHA).size(), radky.stream().filter(r -> r.matches(";\\d+;\\d+;.*")).count());
        // Subscriber rows have six empty leading columns and then the subscriber id. The ; after
        // the id keeps, for example, id 12 from matching 123.
        String radek = radky.stream().filter(r -> r.startsWith(";;;;;;" + ids[1] + ";")).findFirst().get();
        // Limit -1 keeps trailing empty fields, so the column indexes stay fixed.
        String[] sloupce = radek.split(";", -1);
        assertEquals("Novák", sloupce[9]);
        assertEquals(String.valueOf(idPredplatneho), sloupce[17]);
        assertEquals(noviny.getNazevNovin(), sloupce[21]);
        // Column 22 holds Monday and column 27 Saturday, the two days set by mask 1 + 32.
        assertEquals("ANO", sloupce[22]);
        assertEquals("ANO", sloupce[27]);
    }
}
