/*
 * Covers a subscriber's subscriptions and the district views built from them. Before each test, a
 * fresh district with one subscriber in Kolín is made through Posta. Tests then add newspapers and
 * subscriptions through the subscription window or directly through Posta, open the district in
 * the main window and check what is shown. That includes computed end dates, copies and prices,
 * the change history and its row colours, the overview of currently valid subscriptions, and the
 * three charts.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import data.Adresa;
import data.Noviny;
import data.Odberatel;
import data.Okrsek;
import data.Posta;
import data.Predplatne;
import data.PredplatneHistorie;
import data.Tyden;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 8 to 11: a subscriber's subscriptions, the district's overview, history and graph. */
class PredplatneTest extends SpustenyProgram {

    Posta posta;
    String okrsek;
    int idOkrsku, idOdberatele;

    @BeforeEach
    void okrsekSOdberatelem() throws Exception {
        posta = posta("vedouci");
        okrsek = jedinecny("Předplatné");
        idOkrsku = posta.pridejOkrsek(PRAHA, new Okrsek(2, okrsek));
        // The Kolín address is what the subscription window is expected to show.
        idOdberatele = posta.pridejOdberatele(idOkrsku, new Odberatel("Jan", "Novák", new Adresa("Dlouhá", 12, "Kolín", 28002, "777")));
    }

    /**
     * Day masks as in the data test: 31 is Monday to Friday, 63 is all six days.
     */
    Noviny noviny(double cena, int dny) throws Exception {
        return posta.nactiNoviny(posta.pridejNoviny(new Noviny(0, jedinecny("Deník"), cena, new Tyden(dny))));
    }

    /**
     * Connects as the manager, picks Praha and selects this test's district by its unique name.
     */
    void otevriOkrsek() throws Exception {
        pripojNaPobocku("vedouci", PRAHA);
        clickOn(okrsek);
    }

    static final String OKNO = "Předplatné odběratele";

    @Test
    void spravaPredplatnehoOdberatele() throws Exception {
        Noviny vsedni = noviny(8.5, 31);
        otevriOkrsek();
        clickOn("Novák").clickOn("#buttonPredplatneSprava");
        assertEquals("Kolín", this.<TextField>v(OKNO, "#textFieldMesto").getText());
        assertEquals("28002", this.<TextField>v(OKNO, "#textFieldPsc").getText());

        clickOn(this.<Node>v(OKNO, "#buttonPridatNovy"));
        // Adding with no newspaper chosen is rejected.
        assertEquals("CHYBA / Špatně zadané hodnoty", odpovez(ButtonType.OK));

        ComboBox<Noviny> seznam = v(OKNO, "#comboBoxSeznamNovin");
        interact(() -> seznam.getSelectionModel().select(seznam.getItems().stream()
                .filter(n -> n.getNazevNovin().equals(vsedni.getNazevNovin())).findFirst().get()));
        // Days the newspaper is not delivered on are disabled, and select-all skips them: Monday
        // is ticked, Saturday is not.
        assertTrue(this.<CheckBox>v(OKNO, "#checkBoxSo").isDisabled());
        assertFalse(this.<CheckBox>v(OKNO, "#checkBoxPa").isDisabled());
        clickOn(this.<Node>v(OKNO, "#checkBoxOznacitVse"));
        assertTrue(this.<CheckBox>v(OKNO, "#checkBoxPo").isSelected());
        assertFalse(this.<CheckBox>v(OKNO, "#checkBoxSo").isSelected());

        ComboBox<String> delka = v(OKNO, "#comboBoxPredvolby");
        assertEquals(List.of("Měsíční", "Čtvrtletní", "Pololetní", "Roční"), delka.getItems());
        interact(() -> delka.getSelectionModel().select("Čtvrtletní"));
        // The test expects the form's start date to be tomorrow. A quarterly length then ends
        // three months later minus a day, so a start on the 5th ends on the 4th three months on.
        LocalDate od = LocalDate.now().plusDays(1), konec = od.plusMonths(3).minusDays(1);
        assertEquals(konec, this.<DatePicker>v(OKNO, "#datePickerDo").getValue());
        clickOn(this.<Node>v(OKNO, "#buttonPridatNovy"));

        TableView<Predplatne> tabulka = v(OKNO, "#tableViewPredplatne");
        Predplatne p = tabulka.getItems().get(0);
        assertEquals(konec, p.getPredplatneDo());
        assertEquals(ChronoUnit.DAYS.between(od, konec) + 1, p.getZbyvaDni());
        // Copies are the Monday-to-Friday dates from od to konec inclusive; for example, 65 such
        // days at 8.5 each give a total of 552.5.
        int kusy = (int) od.datesUntil(konec.plusDays(1)).filter(d -> d.getDayOfWeek().getValue() <= 5).count();
        assertEquals(kusy, p.getPocetVytisku());
        assertEquals(kusy * 8.5, p.getCelkovaCena(), 0.001);

        // Actions work on the selected row, so the first row is selected before editing.
        interact(() -> tabulka.getSelectionModel().select(0));
        interact(() -> delka.getSelectionModel().select("Měsíční"));
        clickOn(this.<Node>v(OKNO, "#buttonUpravitVybrany"));
        assertTrue(odpovez(ButtonType.YES).endsWith("Opravdu chcete toto předplatné upravit?"));
        // The edit keeps the start date and recomputes the end for one month.
        assertEquals(od.plusMonths(1).minusDays(1), tabulka.getItems().get(0).getPredplatneDo());

        interact(() -> tabulka.getSelectionModel().select(0));
        clickOn(this.<Node>v(OKNO, "#buttonProdlouzit"));
        // Prolonging adds one more month to the current end date.
        assertEquals(od.plusMonths(1).minusDays(1).plusMonths(1), tabulka.getItems().get(0).getPredplatneDo());

        clickOn(this.<Node>v(OKNO, "#buttonCelkovaHistorie"));
        TableView<PredplatneHistorie> historie = v("Přehled změn odběratele", "#predplatneHistorie");
        // The subscriber's history lists the three changes in the order they happened.
        assertEquals(List.of("Přidáno", "Upraveno", "Prodlouženo"), udalosti(historie));
        clickOn(this.<Node>v("Přehled změn odběratele", "#buttonZavrit"));

        interact(() -> tabulka.getSelectionModel().select(0));
        clickOn(this.<Node>v(OKNO, "#buttonOdebratVybrany"));
        odpovez(ButtonType.YES);
        assertTrue(tabulka.getItems().isEmpty());
    }

    static List<String> udalosti(TableView<PredplatneHistorie> historie) {
        return historie.getItems().stream().map(PredplatneHistorie::getUdalost).collect(Collectors.toList());
    }

    @Test
    void prehledAktualnePlatnych() throws Exception {
        Noviny dnes = noviny(10, 63), zitra = noviny(10, 63);
        // Mask 5 is Monday and Wednesday. One subscription starts today and the other tomorrow, so
        // only the first counts as currently valid.
        posta.pridejPredplatne(idOdberatele, new Predplatne(LocalDate.now(), 1, dnes, new Tyden(5)));
        posta.pridejPredplatne(idOdberatele, new Predplatne(LocalDate.now().plusDays(1), 1, zitra, new Tyden(5)));
        otevriOkrsek();
        clickOn("#buttonPredplatneAktualnePlatne");
        TableView<Odberatel> prehled = v("Přehled všech aktuálně platných", "#tableViewoOdberatele");
        assertEquals(1, prehled.getItems().size());
        Odberatel radek = prehled.getItems().get(0);
        assertEquals("Novák", radek.getPrijmeni());
        assertEquals(dnes.getNazevNovin(), radek.getPredplatne().get(0).getNoviny().getNazevNovin());
        assertTrue(radek.getPredplatne().get(0).getTyden().getStreda());
    }

    @Test
    void historieOkrskuBarviRadky() throws Exception {
        Noviny n = noviny(10, 63);
        // Adds one subscription, changes it to three months, prolongs it and cancels it, giving
        // one history entry per step.
        int id = posta.pridejPredplatne(idOdberatele, new Predplatne(LocalDate.now(), 1, n, new Tyden(1)));
        posta.upravPredplatne(new Predplatne(id, LocalDate.now(), 3, n, new Tyden(1)));
        posta.prodluzPredplatne(id);
        posta.zrusPredplatne(id);
        otevriOkrsek();
        clickOn("#buttonPredplatneHistorie");
        TableView<PredplatneHistorie> historie = v("Přehled změn okrsku", "#predplatneHistorie");
        assertEquals(List.of("Přidáno", "Upraveno", "Prodlouženo", "Zrušeno"), udalosti(historie));
        // Collects the row cells and drops the empty ones that hold no item. It sorts them by
        // index, since lookup order need not match display order, and takes each row's style class
        // that starts with historie.
        List<String> tridy = from(historie).lookup(".table-row-cell").<TableRow<PredplatneHistorie>>queryAll().stream()
                .filter(r -> r.getItem() != null).sorted((a, b) -> a.getIndex() - b.getIndex())
                .map(r -> r.getStyleClass().stream().filter(t -> t.startsWith("historie")).findFirst().orElse(""))
                .collect(Collectors.toList());
        assertEquals(List.of("historiePridano", "historieUpraveno", "historieProdlouzeno", "historieZruseno"), tridy);
    }

    @Test
    void grafAktualnePlatnych() throws Exception {
        Noviny a = noviny(10, 63), b = noviny(10, 63);
        // a is delivered Monday and Tuesday (mask 3), b only on Monday (mask 1).
        posta.pridejPredplatne(idOdberatele, new Predplatne(LocalDate.now(), 1, a, new Tyden(1 + 2)));
        posta.pridejPredplatne(idOdberatele, new Predplatne(LocalDate.now(), 1, b, new Tyden(1)));
        otevriOkrsek();
        clickOn("#buttonPredplatneGraf");
        // The first chart has one series over six days: two copies on Monday, one on Tuesday.
        assertEquals(List.of(List.of(2, 1, 0, 0, 0, 0)), hodnoty(v("Graf všech", "#graf1")));

        clickOn("Týdenní přehled novin");
        // The weekly chart has one series per newspaper: a on Monday and Tuesday, b on Monday.
        assertEquals(List.of(List.of(1, 1, 0, 0, 0, 0), List.of(1, 0, 0, 0, 0, 0)), hodnoty(v("Graf všech", "#graf2")));

        clickOn("Podíl novin");
        PieChart podil = v("Graf všech", "#graf3");
        assertEquals(List.of(a.getNazevNovin(), b.getNazevNovin()), podil.getData().stream().map(PieChart.Data::getName).collect(Collectors.toList()));
        // a has two of the three weekly deliveries, so its share is 66.67 against 33.33; with
        // equal prices, a share by price would come out the same.
        assertEquals(200.0 / 3, podil.getData().get(0).getPieValue(), 0.001);
        assertEquals(100.0 / 3, podil.getData().get(1).getPieValue(), 0.001);
    }

    /**
     * Turns each series into a list of its y values as ints, one list per series.
     */
    static List<List<Integer>> hodnoty(BarChart<String, Number> graf) {
        return graf.getData().stream().map(s -> s.getData().stream().map(d -> d.getYValue().intValue())
                .collect(Collectors.toList())).collect(Collectors.toList());
    }
}
