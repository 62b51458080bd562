/*
 * Drives the newspaper list window. One test adds a newspaper, first with a rejected price of 0
 * and then with 12.5, edits it by double-click and checks the database. The other shows that the
 * server refuses the delivery account's insert and the table stays unchanged. otevriNoviny
 * connects, closes the branch choice window that opens after connecting, and opens the list.
 * vyplnNoviny fills whichever add or edit window has the given title.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.Noviny;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/** Job 12, and job 18's refusal of a write the account may not make. */
class NovinyTest extends SpustenyProgram {

    TableView<Noviny> otevriNoviny(String login) throws Exception {
        pripoj(login);
        // After connecting, the branch choice window is open; it is closed without picking a
        // branch.
        clickOn(this.<Node>v("Výběr pobočky", "#buttonZavrit"));
        clickOn("#buttonDatabazeNovin");
        return v("Seznam novin", "#tableViewNoviny");
    }

    void vyplnNoviny(String titulek, String nazev, String cena, boolean vsechnyDny) {
        TextField pole = v(titulek, "#textFieldNazev"), poleCena = v(titulek, "#textFieldCena");
        // Fields are emptied first because write types after any existing text, which matters in
        // the edit window.
        interact(() -> pole.setText(""));
        clickOn(pole).write(nazev);
        interact(() -> poleCena.setText(""));
        clickOn(poleCena).write(cena);
        if (vsechnyDny) clickOn(this.<Node>v(titulek, "#checkBoxOznacitVse"));
        clickOn(this.<Node>v(titulek, "#buttonPridat"));
    }

    @Test
    void novinyPridatUpravit() throws Exception {
        TableView<Noviny> tabulka = otevriNoviny("vedouci");
        int pocet = tabulka.getItems().size();
        String nazev = jedinecny("Večerník");

        clickOn(this.<Node>v("Seznam novin", "#buttonPridat"));
        vyplnNoviny("Přidání novin", nazev, "0", true);
        // A price of 0 is not accepted, so the row count stays the same.
        assertEquals(pocet, tabulka.getItems().size());

        clickOn(this.<Node>v("Seznam novin", "#buttonPridat"));
        vyplnNoviny("Přidání novin", nazev, "12.5", true);
        Noviny pridane = tabulka.getSelectionModel().getSelectedItem();
        assertEquals(nazev, pridane.getNazevNovin());
        assertEquals(12.5, pridane.getCenaNovin(), 0.001);
        // 63 sets all six delivery days, because the select-all box was ticked.
        assertEquals(63, pridane.getDorucovaciDny().getVsechnyDny());

        doubleClickOn(nazev);
        assertEquals(nazev, this.<TextField>v("Upravení novin", "#textFieldNazev").getText());
        vyplnNoviny("Upravení novin", nazev + " 2", "15", false);
        // A fresh Posta reads the price from the database, so the check covers the stored value
        // and not just the table row.
        assertEquals(15.0, posta("vedouci").nactiNoviny(pridane.getIdNovin()).getCenaNovin(), 0.001);
        assertEquals(nazev + " 2", tabulka.getSelectionModel().getSelectedItem().getNazevNovin());
    }

    @Test
    void dorucovateliServerZapisOdmitne() throws Exception {
        TableView<Noviny> tabulka = otevriNoviny("dorucovatel");
        int pocet = tabulka.getItems().size();
        clickOn(this.<Node>v("Seznam novin", "#buttonPridat"));
        vyplnNoviny("Přidání novin", jedinecny("Zakázané"), "5", true);
        // MySQL error 1142 is the server refusing a command the account has no rights for.
        assertEquals("CHYBA 1142 / K provedení požadované akce nemáte dostatečná oprávnění", odpovez(ButtonType.OK));
        assertEquals(pocet, tabulka.getItems().size());
        assertTrue(vypnuto("#buttonOkrsekPridat"));
    }
}
