package gui;

import data.DatovaVrstvaMySQL;
import data.Posta;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/** Starts the program as gui.HlavniAplikace does and drives it as a user: tests of the windows extend it. */
abstract class SpustenyProgram extends FxRobot {

    static final int PRAHA = 11000, BRNO = 60200;

    @BeforeEach
    void spust() throws Exception {
        FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(HlavniAplikace.class);
        // Closing the connect window stops its countdown thread (Thread.stop): the JVM's own
        // handler ignores the ThreadDeath that follows, so TestFX's handler must too.
        Thread.UncaughtExceptionHandler testfx = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((vlakno, ex) -> {
            if (!(ex instanceof ThreadDeath)) testfx.uncaughtException(vlakno, ex);
        });
    }

    @AfterEach
    void zavri() throws Exception {
        FxToolkit.cleanupStages();
    }

    static Posta posta(String login) throws Exception {
        return new Posta(new DatovaVrstvaMySQL("localhost", login, login));
    }

    static String jedinecny(String nazev) {
        return nazev + " " + System.nanoTime();
    }

    Window okno(String zacatekTitulku) {
        return window((Predicate<Window>) w -> w instanceof Stage && w.isShowing()
                && ((Stage) w).getTitle() != null && ((Stage) w).getTitle().startsWith(zacatekTitulku));
    }

    /** The node with the given fx:id in the window whose title starts with zacatekTitulku. */
    <T extends Node> T v(String zacatekTitulku, String id) {
        return from(okno(zacatekTitulku).getScene().getRoot()).lookup(id).query();
    }

    void cekej(java.util.concurrent.Callable<Boolean> podminka) throws Exception {
        WaitForAsyncUtils.waitFor(15, TimeUnit.SECONDS, podminka);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Program → Připojit with the login as password too; waits for "Připojeno" and closes the window. */
    void pripoj(String login) throws Exception {
        pripoj(login, login);
        cekej(() -> "Připojeno".equals(this.<Label>v("Připojení", "#labelPripojeni").getText()));
        clickOn(this.<Node>v("Připojení", "#buttonZavrit"));
    }

    void pripoj(String login, String heslo) {
        clickOn("Program").clickOn("Připojit");
        clickOn(this.<Node>v("Připojení", "#textFieldLogin")).write(login);
        clickOn(this.<Node>v("Připojení", "#passwordFieldHeslo")).write(heslo);
        clickOn(this.<Node>v("Připojení", "#buttonPripojit"));
    }

    /** In the branch picker, selects the branch with that code and chooses it. */
    void vyberPobocku(int kod) {
        TableView<data.Pobocka> tabulka = v("Výběr pobočky", "#tableViewPobocky");
        interact(() -> tabulka.getItems().stream().filter(p -> p.getKodPobocky() == kod)
                .findFirst().ifPresent(p -> tabulka.getSelectionModel().select(p)));
        clickOn(this.<Node>v("Výběr pobočky", "#buttonVybrat"));
    }

    void pripojNaPobocku(String login, int kod) throws Exception {
        pripoj(login);
        vyberPobocku(kod);
    }

    DialogPane dialog() {
        return lookup(".dialog-pane").queryAs(DialogPane.class);
    }

    /** Header and content of the open dialog, then answers it with the given button. */
    String odpovez(ButtonType tlacitko) {
        DialogPane dialog = dialog();
        String text = dialog.getHeaderText() + " / " + dialog.getContentText();
        clickOn(dialog.lookupButton(tlacitko));
        return text;
    }

    boolean vypnuto(String id) {
        return lookup(id).query().isDisabled();
    }
}
