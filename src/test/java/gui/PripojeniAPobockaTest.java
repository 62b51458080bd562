/*
 * Tests connecting and disconnecting, a login with no employee record, searching for and choosing
 * a branch, editing a branch address, refreshing, and which buttons each account may use. The
 * accounts vedouci, dorucovatel and admin stand for the three levels. Fixtures are created through
 * Posta as admin. One test edits the zamestnanci table through plain JDBC and puts the row back in
 * finally.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.Adresa;
import data.Odberatel;
import data.Okrsek;
import data.Pobocka;
import data.Posta;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;

/** Jobs 2, 3, 4, 15 and 18: connecting, choosing and editing a branch, refresh, rights by level. */
class PripojeniAPobockaTest extends SpustenyProgram {

    String stav() {
        return lookup("#prihlasenyUzivatel").queryAs(Label.class).getText();
    }

    String adresaPobocky() {
        return lookup("#labelAdresaPobocky").queryAs(Label.class).getText();
    }

    @Test
    void pripojitAOdpojit() throws Exception {
        pripoj("vedouci");
        // The status shows the login, the home branch code and the access level.
        assertEquals("Připojeno (login: vedouci, kód domovské pobočky: 11000, oprávnění: vedoucí)", stav());
        vyberPobocku(PRAHA);
        assertTrue(adresaPobocky().startsWith("KÓD: 11000, ADRESA: "));

        // While connected, the main window's connect button opens the connection window, whose
        // button then reads Odpojit.
        clickOn(this.<Node>v("Správa", "#buttonPripojit"));
        Button odpojit = v("Připojení", "#buttonPripojit");
        assertEquals("Odpojit", odpojit.getText());
        clickOn(odpojit);
        // The label changes only after the disconnect is done, so the test waits for it.
        cekej(() -> "Nepřipojeno".equals(this.<Label>v("Připojení", "#labelPripojeni").getText()));
        clickOn(this.<Node>v("Připojení", "#buttonZavrit"));
        assertEquals("Nepřipojeno", stav());
        // Disconnecting clears the branch address and the district table and disables branch
        // choice.
        assertEquals("", adresaPobocky());
        assertTrue(lookup("#tableViewOkrsky").queryTableView().getItems().isEmpty());
        assertTrue(vypnuto("#buttonVybratPobocku"));

        // A wrong password ends in MySQL error 1045, and the connection window shows Chyba.
        pripoj("vedouci", "spatne");
        cekej(() -> lookup(".dialog-pane").tryQuery().isPresent());
        assertTrue(odpovez(ButtonType.OK).startsWith("CHYBA 1045 / Přístup odmítnut!"));
        assertEquals("Chyba", this.<Label>v("Připojení", "#labelPripojeni").getText());
    }

    @Test
    void pripojeniUctuBezZamestnance() throws Exception {
        // Connects as admin directly through JDBC and removes the dorucovatel row from
        // zamestnanci, leaving a database account with no employee record.
        try (Connection admin = DriverManager.getConnection("jdbc:mysql://localhost/predplatne2", "admin", "admin");
             PreparedStatement odeber = admin.prepareStatement("DELETE FROM zamestnanci WHERE login = ?");
             PreparedStatement vrat = admin.prepareStatement("INSERT INTO zamestnanci (login, kod_pobocky, opravneni) VALUES (?, ?, ?)")) {
            odeber.setString(1, "dorucovatel");
            odeber.executeUpdate();
            try {
                // The program shows a dialog and stays disconnected.
                pripoj("dorucovatel");
                cekej(() -> lookup(".dialog-pane").tryQuery().isPresent());
                odpovez(ButtonType.OK);
                assertEquals("Nepřipojeno", stav());
                assertTrue(vypnuto("#buttonVybratPobocku"));
            } finally {
                // finally puts the row back with branch PRAHA and opravneni 1, so other tests
                // still find the account.
                vrat.setString(1, "dorucovatel");
                vrat.setInt(2, PRAHA);
                vrat.setInt(3, 1);
                vrat.executeUpdate();
            }
        }
    }

    @Test
    void vybratPobocku() throws Exception {
        pripoj("admin");
        TableView<Pobocka> tabulka = v("Výběr pobočky", "#tableViewPobocky");
        // For admin, the branch window opens with BRNO selected.
        assertEquals(BRNO, tabulka.getSelectionModel().getSelectedItem().getKodPobocky());

        ComboBox<String> podle = v("Výběr pobočky", "#comboBoxHledat");
        interact(() -> podle.getSelectionModel().select("Město"));
        // Searching by Město for PRA leaves only the Praha branch.
        clickOn(this.<Node>v("Výběr pobočky", "#textFieldHledat")).write("PRA").type(KeyCode.ENTER);
        assertEquals(List.of(PRAHA), tabulka.getItems().stream().map(Pobocka::getKodPobocky).collect(Collectors.toList()));

        interact(() -> podle.getSelectionModel().select("Kód"));
        // Switching the criterion lists both branches again.
        assertEquals(2, tabulka.getItems().size());
        // The field now holds letters, which cannot form a code, so the search is rejected.
        clickOn(this.<Node>v("Výběr pobočky", "#textFieldHledat")).write("x");
        clickOn(this.<Node>v("Výběr pobočky", "#buttonHledat"));
        assertEquals("CHYBA / Špatně zadané hodnoty", odpovez(ButtonType.OK));

        interact(() -> tabulka.getSelectionModel().clearSelection());
        clickOn(this.<Node>v("Výběr pobočky", "#buttonVybrat"));
        // Choosing with nothing selected only shows a hint.
        assertEquals("Info / Vyberte prosím pobočku", odpovez(ButtonType.OK));

        // Double-clicking the row with the street Jindřišská picks Praha, which updates the
        // address label and the pane title.
        doubleClickOn("Jindřišská");
        assertTrue(adresaPobocky().startsWith("KÓD: 11000"));
        assertEquals("Pobočka Praha", lookup("#titledPanePobocka").queryAs(javafx.scene.control.TitledPane.class).getText());
    }

    @Test
    void upravitPobocku() throws Exception {
        pripojNaPobocku("admin", BRNO);
        clickOn("#buttonUpravitPobocku");
        TextField cp = v("Upravení pobočky", "#textFieldCp");
        // Double-click selects the number so that x replaces it, giving an invalid house number.
        doubleClickOn(cp).write("x");
        clickOn(this.<Node>v("Upravení pobočky", "#buttonUpravit"));
        assertEquals("CHYBA / Špatně zadané hodnoty", odpovez(ButtonType.OK));

        // A valid house number 8 and a new street are then stored and shown.
        interact(() -> cp.setText("8"));
        TextField ulice = v("Upravení pobočky", "#textFieldUlice");
        interact(() -> ulice.setText(""));
        clickOn(ulice).write("Nádražní");
        clickOn(this.<Node>v("Upravení pobočky", "#buttonUpravit"));
        assertTrue(adresaPobocky().contains("ADRESA: Nádražní 8 "), adresaPobocky());
        // Read back as admin to confirm the database holds the new street.
        assertEquals("Nádražní", posta("admin").nactiPobocku(BRNO).getUlice());
    }

    @Test
    void obnovitVse() throws Exception {
        pripojNaPobocku("vedouci", PRAHA);
        String nazev = jedinecny("Nový");
        // A district added outside the program shows up only after Obnovit vše.
        posta("vedouci").pridejOkrsek(PRAHA, new Okrsek(3, nazev));
        TableView<Okrsek> okrsky = lookup("#tableViewOkrsky").queryTableView();
        assertTrue(okrsky.getItems().stream().noneMatch(o -> o.getNazev().equals(nazev)));
        clickOn("#buttonObnovitVse");
        assertTrue(okrsky.getItems().stream().anyMatch(o -> o.getNazev().equals(nazev)));
    }

    /** A district of the branch with two subscribers; returns its name. */
    static String okrsekSDvemaOdberateli(int kodPobocky) throws Exception {
        // Creates the fixture as admin so any branch can be used; the subscribers are Prvni and
        // then Druha.
        Posta posta = posta("admin");
        String nazev = jedinecny("Okrsek");
        int id = posta.pridejOkrsek(kodPobocky, new Okrsek(1, nazev));
        posta.pridejOdberatele(id, new Odberatel("Jan", "Prvni", new Adresa("", 1, "Praha", 11000, "")));
        posta.pridejOdberatele(id, new Odberatel("Eva", "Druha", new Adresa("", 2, "Praha", 11000, "")));
        return nazev;
    }

    /**
     * Selects the second subscriber, so moving up has somewhere to go.
     */
    void vyberOkrsekADruhehoOdberatele(String nazevOkrsku) {
        clickOn(nazevOkrsku);
        clickOn("Druha");
    }

    /**
     * At its own branch, dorucovatel may only reorder subscribers; every listed edit button is
     * off. At Brno even reordering is off, while subscription management stays on.
     */
    @Test
    void dorucovatelJenPoradiNaSvePobocce() throws Exception {
        String praha = okrsekSDvemaOdberateli(PRAHA), brno = okrsekSDvemaOdberateli(BRNO);
        pripojNaPobocku("dorucovatel", PRAHA);
        vyberOkrsekADruhehoOdberatele(praha);
        assertFalse(vypnuto("#buttonOdberatelPosunoutNahoru"));
        for (String id : new String[]{"#buttonUpravitPobocku", "#buttonOkrsekPridat", "#buttonOkrsekOdstranit",
                "#buttonOdberatelPridat", "#buttonOdberatelUpravit", "#buttonOdberatelOdstranit"}) {
            assertTrue(vypnuto(id), id);
        }
        clickOn("#buttonOdberatelPosunoutNahoru");
        TableView<Odberatel> odberatele = lookup("#tableViewOdberatele").queryTableView();
        // Moving Druha up puts it first.
        assertEquals(List.of("Druha", "Prvni"), odberatele.getItems().stream().map(Odberatel::getPrijmeni).collect(Collectors.toList()));

        clickOn("#buttonVybratPobocku");
        vyberPobocku(BRNO);
        vyberOkrsekADruhehoOdberatele(brno);
        assertTrue(vypnuto("#buttonOdberatelPosunoutNahoru"));
        assertFalse(vypnuto("#buttonPredplatneSprava"));
    }

    /**
     * vedouci may add districts and edit the branch at Praha; at Brno those buttons and reordering
     * are off.
     */
    @Test
    void vedouciUpravujeJenSvouPobocku() throws Exception {
        String brno = okrsekSDvemaOdberateli(BRNO);
        pripojNaPobocku("vedouci", PRAHA);
        assertFalse(vypnuto("#buttonOkrsekPridat"));
        assertFalse(vypnuto("#buttonUpravitPobocku"));
        clickOn("#buttonVybratPobocku");
        vyberPobocku(BRNO);
        vyberOkrsekADruhehoOdberatele(brno);
        assertTrue(vypnuto("#buttonOkrsekPridat"));
        assertTrue(vypnuto("#buttonUpravitPobocku"));
        assertTrue(vypnuto("#buttonOdberatelPosunoutNahoru"));
    }

    /**
     * admin has every listed edit button enabled at Praha.
     */
    @Test
    void administratorUpravujeKazdouPobocku() throws Exception {
        String praha = okrsekSDvemaOdberateli(PRAHA);
        pripojNaPobocku("admin", PRAHA);
        vyberOkrsekADruhehoOdberatele(praha);
        for (String id : new String[]{"#buttonUpravitPobocku", "#buttonOkrsekPridat", "#buttonOkrsekUpravit",
                "#buttonOdberatelUpravit", "#buttonOdberatelPosunoutNahoru"}) {
            assertFalse(vypnuto(id), id);
        }
    }
}
