/*
 * Starts the program with no connection and checks the main window's size, its Nepřipojeno status,
 * and that the connect button is enabled while the listed actions are disabled. It then opens the
 * About dialog from the Nápověda menu and closes it.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 16: the main window as gui.HlavniAplikace opens it. */
class HlavniOknoTest extends SpustenyProgram {

    @Test
    void startBezPripojeni() {
        Stage okno = (Stage) window("Správa předplatitelů denního tisku");
        assertEquals(1160, okno.getWidth());
        assertEquals(740, okno.getHeight());
        assertEquals("Nepřipojeno", lookup("#prihlasenyUzivatel").queryAs(Label.class).getText());
        assertFalse(lookup("#buttonPripojit").queryButton().isDisabled());
        // Every action that needs a connection or a chosen branch starts disabled.
        for (String id : new String[]{"#buttonObnovitVse", "#buttonDatabazeNovin", "#buttonVybratPobocku",
                "#buttonUpravitPobocku", "#buttonOkrsekPridat", "#buttonOdberatelPridat", "#buttonPredplatneSprava",
                "#buttonPredplatneGraf", "#buttonExportovatVybranyOkrsek"}) {
            assertTrue(lookup(id).queryAs(Button.class).isDisabled(), id);
        }
    }

    @Test
    void oAplikaci() {
        // Opens the menu first, then its item.
        clickOn("Nápověda").clickOn("O aplikaci");
        Window about = window("O aplikaci");
        assertTrue(about.isShowing());
        // Zavřít closes the dialog, so isShowing turns false.
        clickOn("Zavřít");
        assertFalse(about.isShowing());
    }
}
