/*
 * Exercises the district and subscriber panes of the main window as the Praha branch manager. It
 * covers adding, renaming and deleting districts, and the double confirmation for a non-empty
 * district. It also covers adding, editing, reordering and deleting subscribers, and showing one
 * on the map. Setup data goes in through Posta, and UI changes are checked against the database.
 * The map test starts a local stub server as a separate Java process and routes HTTP through it as
 * a proxy.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.Adresa;
import data.Odberatel;
import data.Okrsek;
import data.Posta;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.Test;

/** Jobs 5, 6 and 7: districts, subscribers and the map, as a vedoucí of branch 11000. */
class OkrskyOdberateleTest extends SpustenyProgram {

    TableView<Okrsek> okrsky() {
        return lookup("#tableViewOkrsky").queryTableView();
    }

    TableView<Odberatel> odberatele() {
        return lookup("#tableViewOdberatele").queryTableView();
    }

    /**
     * Takes pairs of field id and value, clears and types each one, then presses #buttonPridat,
     * which the edit windows use too. An odd count of arguments would throw on idAHodnota[i + 1].
     */
    void vyplnOkno(String titulek, String... idAHodnota) {
        for (int i = 0; i < idAHodnota.length; i += 2) {
            TextField pole = v(titulek, idAHodnota[i]);
            interact(() -> pole.setText(""));
            clickOn(pole).write(idAHodnota[i + 1]);
        }
        clickOn(this.<Node>v(titulek, "#buttonPridat"));
    }

    @Test
    void okrskyPridatUpravitOdebrat() throws Exception {
        pripojNaPobocku("vedouci", PRAHA);
        String nazev = jedinecny("Jih");
        clickOn("#buttonOkrsekPridat");
        vyplnOkno("Přidání okrsku", "#textFieldCislo", "7", "#textFieldNazev", nazev);
        // The new district becomes the selected row.
        assertEquals(nazev, okrsky().getSelectionModel().getSelectedItem().getNazev());

        doubleClickOn(nazev);
        assertEquals(nazev, this.<TextField>v("Upravení okrsku", "#textFieldNazev").getText());
        vyplnOkno("Upravení okrsku", "#textFieldNazev", nazev + " 2");
        assertEquals(nazev + " 2", okrsky().getSelectionModel().getSelectedItem().getNazev());

        clickOn("#buttonOkrsekOdstranit");
        // YES answers the confirmation whose text ends with this question, and the district
        // disappears.
        assertTrue(odpovez(ButtonType.YES).endsWith("Opravdu chcete tento okrsek odstranit?"));
        assertTrue(okrsky().getItems().stream().noneMatch(o -> o.getNazev().startsWith(nazev)));
        // With the deleted district gone, the graph button opens no window besides the main one.
        clickOn("#buttonPredplatneGraf");
        assertTrue(listWindows().stream().noneMatch(w -> w.isShowing() && w != okno("Správa")));
    }

    @Test
    void odebraniOkrskuSOdberateliSeZeptaDvakrat() throws Exception {
        Posta posta = posta("vedouci");
        String nazev = jedinecny("Plný");
        // The district and its subscriber are created through Posta, so the UI sees a non-empty
        // district.
        int id = posta.pridejOkrsek(PRAHA, new Okrsek(8, nazev));
        posta.pridejOdberatele(id, new Odberatel("Jan", "Novák", new Adresa("", 1, "Praha", 11000, "")));
        pripojNaPobocku("vedouci", PRAHA);
        clickOn(nazev);

        clickOn("#buttonOkrsekOdstranit");
        odpovez(ButtonType.YES);
        // A non-empty district triggers a second question; answering NO there keeps the district.
        assertTrue(odpovez(ButtonType.NO).endsWith("Okrsek není prázdný! Opravdu ho chcete odstranit?"));
        assertTrue(okrsky().getItems().stream().anyMatch(o -> o.getIdOkrsku() == id));

        clickOn("#buttonOkrsekOdstranit");
        odpovez(ButtonType.YES);
        // Two YES answers delete the district together with its subscribers, both in the table and
        // in the database.
        odpovez(ButtonType.YES);
        assertTrue(okrsky().getItems().stream().noneMatch(o -> o.getIdOkrsku() == id));
        assertTrue(odberatele().getItems().isEmpty());
        assertTrue(posta.nactiSeznamOdberatelu(id).isEmpty());
    }

    /**
     * Surnames in the order the database returns them, which is the order the move buttons change.
     */
    List<String> prijmeni(Posta posta, int idOkrsku) throws Exception {
        return posta.nactiSeznamOdberatelu(idOkrsku).stream().map(Odberatel::getPrijmeni).collect(Collectors.toList());
    }

    @Test
    void odberatelePridatUpravitPosunoutOdebrat() throws Exception {
        Posta posta = posta("vedouci");
        String nazev = jedinecny("Západ");
        int id = posta.pridejOkrsek(PRAHA, new Okrsek(9, nazev));
        pripojNaPobocku("vedouci", PRAHA);
        clickOn(nazev);

        clickOn("#buttonOdberatelPridat");
        clickOn(this.<Node>v("Přidání odběratele", "#buttonPridat"));
        // An empty form is rejected with an error dialog.
        assertEquals("CHYBA / Špatně zadané hodnoty", odpovez(ButtonType.OK));
        vyplnOkno("Přidání odběratele", "#textFieldJmeno", "Jan", "#textFieldPrijmeni", "Novák",
                "#textFieldCp", "12", "#textFieldMesto", "Nové Město", "#textFieldPsc", "11000");
        clickOn("#buttonOdberatelPridat");
        vyplnOkno("Přidání odběratele", "#textFieldPrijmeni", "Malá", "#textFieldCp", "3",
                "#textFieldMesto", "Praha", "#textFieldPsc", "11000");
        assertEquals("Malá", odberatele().getSelectionModel().getSelectedItem().getPrijmeni());
        // New subscribers are appended: Novák first, Malá second.
        assertEquals(List.of("Novák", "Malá"), prijmeni(posta, id));

        doubleClickOn("Malá");
        vyplnOkno("Upravení odběratele", "#textFieldPrijmeni", "Velká", "#textFieldUlice", "Široká");
        // Index 1 is the edited subscriber, who is still second.
        assertEquals("Široká", posta.nactiSeznamOdberatelu(id).get(1).getAdresa().getUlice());

        clickOn("Velká");
        clickOn("#buttonOdberatelPosunoutNahoru");
        // Moving up swaps the two in the database, and the selection follows the moved row.
        assertEquals(List.of("Velká", "Novák"), prijmeni(posta, id));
        assertEquals("Velká", odberatele().getSelectionModel().getSelectedItem().getPrijmeni());
        clickOn("#buttonOdberatelPosunoutDolu");
        assertEquals(List.of("Novák", "Velká"), prijmeni(posta, id));

        clickOn("#buttonOdberatelOdstranit");
        // The confirmation names the subscriber by surname and id.
        assertTrue(odpovez(ButtonType.YES).contains("Velká [id:"));
        assertEquals(List.of("Novák"), prijmeni(posta, id));
        // The district row's subscriber count drops to one.
        assertEquals(1, okrsky().getSelectionModel().getSelectedItem().getPocetOdberatelu());
    }

    @Test
    void zobrazitNaMape() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so the stub can
        // bind that port.
        int port;
        try (ServerSocket volny = new ServerSocket(0)) {
            port = volny.getLocalPort();
        }
        // Runs the stub source file with the java launcher of the same JDK, sharing this process's
        // console.
        Process mapy = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/mapy/MapyStub.java", String.valueOf(port)).inheritIO().start();
        try {
            // Polls until the stub accepts a TCP connection, so the map request cannot arrive
            // before it listens.
            cekej(() -> {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            });
            // The standard proxy properties send the JVM's HTTP requests to the stub.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));

            Posta posta = posta("vedouci");
            String nazev = jedinecny("Mapa");
            int id = posta.pridejOkrsek(PRAHA, new Okrsek(4, nazev));
            posta.pridejOdberatele(id, new Odberatel("Jan", "Novák", new Adresa("Dlouhá", 12, "Nové Město", 11000, "")));
            pripojNaPobocku("vedouci", PRAHA);
            clickOn(nazev).clickOn("Novák").clickOn("#buttonOdberatelZobrazitNaMape");

            WebView mapa = v("Mapa", "#view");
            // The query built from the address holds the city and house number, with the space
            // encoded as +, and no street.
            cekej(() -> "query=Nové+Město+12".equals(dotazNaMape(mapa)));
            clickOn(this.<Node>v("Mapa", "#buttonZavrit"));
        } finally {
            // Cleared in finally so later tests do not go through the proxy; the stub process is
            // stopped even when an assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            mapy.destroy();
        }
    }

    /**
     * Reads the page on the JavaFX thread through asyncFx, as the WebEngine requires. It returns
     * null while no page or no dotaz element is loaded, so cekej keeps polling.
     */
    String dotazNaMape(WebView mapa) throws Exception {
        return org.testfx.util.WaitForAsyncUtils.asyncFx(() -> {
            org.w3c.dom.Document stranka = mapa.getEngine().getDocument();
            return stranka == null || stranka.getElementById("dotaz") == null ? null
                    : stranka.getElementById("dotaz").getTextContent();
        }).get();
    }
}
