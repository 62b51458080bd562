/*
 * Draws weekly subscription statistics in three tabs: a bar chart of how many subscriptions cover
 * each day from Monday to Saturday, a bar chart with one series per newspaper title, and a pie
 * chart of each title's share of delivered copies. setData stores the list and fills the first
 * chart, and switching tabs fills the selected tab's chart. Each chart is built only while its
 * data is empty, so a later setData call leaves already filled charts as they are. Bar columns get
 * a value label placed above them once JavaFX creates their nodes.
 */
package gui.controller;

import data.Predplatne;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.TabPane;
import javafx.scene.text.Text;

public class GrafController implements Initializable
{
    @FXML
    private BarChart graf1, graf2;
    @FXML
    private PieChart graf3;
    @FXML
    private TabPane tabPane;

    /**
     * Null until setData is called; zmenaZalozkyEvent does nothing while it is null.
     */
    private List<Predplatne> predplatne;
    private String[] nazvyDnu;

    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        // Holds only six names, Monday to Saturday, so both bar charts size their counters at 6
        // and never show day 7.
        this.nazvyDnu = new String[]{"Pondělí", "Úterý", "Středa", "Ctvrtek", "Pátek", "Sobota"};
    }

    /**
     * The listener is attached before the data joins the series because the chart creates the
     * column's node only afterwards; when that node appears, its label is added.
     */
    private void pridejSloupec(XYChart.Data sloupec, XYChart.Series kam)
    {
        sloupec.nodeProperty().addListener(new ChangeListener<Node>()
        {
            @Override
            public void changed(ObservableValue<? extends Node> ov, Node oldNode, Node node)
            {
                if (node != null)
                    displayLabelForData(sloupec);
            }
        });

        kam.getData().add(sloupec);
    }

    // Zobrazí hodnotu sloupce jako popisek nad sloupcem
    private void displayLabelForData(XYChart.Data<String, Number> data)
    {
        // The text is added when the node gets a parent and is moved whenever the bar's bounds
        // change. Example: a bar with minX 100 and width 40 and a text 10 wide gets layoutX
        // round(100 + 20 - 5) = 115, centred; layoutY places it half a text height above the bar's
        // top.
        final Node node = data.getNode();
        final Text dataText = new Text(data.getYValue() + "");
        node.parentProperty().addListener((ov, oldParent, parent) ->
        {
            // The new parent is cast to Group; a parent of any other type would throw
            // ClassCastException.
            Group parentGroup = (Group) parent;
            parentGroup.getChildren().add(dataText);
        });

        node.boundsInParentProperty().addListener((ov, oldBounds, bounds) ->
        {
            dataText.setLayoutX(
                    Math.round(bounds.getMinX() + bounds.getWidth() / 2 - dataText.prefWidth(-1) / 2)
                   );
            dataText.setLayoutY(
                    Math.round(bounds.getMinY() - dataText.prefHeight(-1) * .5)
                   );
        });
    }

    @FXML
    private void zmenaZalozkyEvent()
    {
        if(predplatne != null)
        {
            // Indexes 0, 1 and 2 match the three tabs; any other index draws nothing.
            switch (tabPane.getSelectionModel().getSelectedIndex())
            {
                case 0:
                    nactiGrafTydenniPrehled();
                    break;
                case 1:
                    nactiGrafTydenniPrehledNovin();
                    break;
                case 2:
                    nactiGrafTydenniPrehledNovinPie();
                    break;
            }
        }
    }

    private void nactiGrafTydenniPrehled()
    {
        // Nastaveni grafu
        if (graf1.getData().size() == 0)
        {
            // Counts how many subscriptions include each day. Example: one subscription for Monday
            // and Tuesday plus one for Tuesday only give Monday 1 and Tuesday 2.
            XYChart.Series serie = new XYChart.Series();

            int[] dny = new int[6];
            for (Predplatne pr : predplatne)
            {
                for (int i = 0; i < dny.length; i++)
                {
                    if (pr.getTyden().getDen(i + 1))
                        dny[i]++;
                }
            }

            for (int i = 0; i < nazvyDnu.length; i++)
                pridejSloupec(new XYChart.Data(nazvyDnu[i], dny[i]), serie);

            graf1.getData().add(serie);
        }
    }

    /**
     * Nastaví záložku týdenní přehled novin
     */
    private void nactiGrafTydenniPrehledNovin()
    {
        // Nastaveni grafu
        if (graf2.getData().size() == 0)
        {
            // Titles come in first-seen order, which sets the order and legend of the series.
            List<String> nazvyNovin = zjistiDruhyNovin();

            // Podle názvů novin vygeneruju série
            for (String noviny : nazvyNovin)
            {
                XYChart.Series serie = new XYChart.Series();
                serie.setName(noviny);

                // Všechny hodnoty jsou na začátku 0
                int[] dny = new int[6];

                // Zjistim ktery den daneho tydne je novina predplacena
                for (Predplatne pr : predplatne)
                {
                    for (int j = 0; j < dny.length; j++)
                    {
                        // A day counts only for the series whose title equals the subscription's
                        // title exactly, so titles differing in case or spacing form separate
                        // series.
                        if (pr.getTyden().getDen(j + 1)
                                && pr.getNoviny().getNazevNovin().equals(noviny))
                            dny[j]++;
                    }
                }

                // Do kazde vygenerované serie pridam sloupce s daty
                for (int j = 0; j < dny.length; j++)
                    pridejSloupec(new XYChart.Data(nazvyDnu[j], dny[j]), serie);

                graf2.getData().add(serie);
            }

        }
    }

    /**
     * Nastaví záložku týdenní přehled novin - koláčový graf
     */
    private void nactiGrafTydenniPrehledNovinPie()
    {
        // Nastaveni grafu
        if (graf3.getData().size() == 0)
        {
            // One slice per distinct title, indexed the same as poctyKusuNovin.
            List<String> nazvyNovin = zjistiDruhyNovin();

            // Vytvořím pole, abych mohl ukládat počty novin
            int[] poctyKusuNovin = new int[nazvyNovin.size()];

            // Procházím všechny názvy novin (tedy hlavní cyklus)
            for (int i = 0; i < nazvyNovin.size(); i++)
            {
                // Procházím všechna předplatná
                for (Predplatne predpl : predplatne)
                {
                    // Pokud název novin z hlavního cyklu
                    // je shodný s názvem novin z vnitřního cyklu
                    if (predpl.getNoviny().getNazevNovin().equals(nazvyNovin.get(i)))
                    {
                        // Counts all seven days, Sunday included, unlike the bar charts. A
                        // Monday-to-Saturday subscription adds 6 copies to its title.
                        int pocet = 0;

                        // Týdenní předplatné obsahuje počet novin,
                        // tedy počet dnů, na které je předplatné
                        for (int j = 0; j < 7; j++)
                        {
                            if (predpl.getTyden().getDen(j + 1))
                                pocet++;
                        }

                        poctyKusuNovin[i] += pocet;
                    }

                }
            }

            // The total turns each title's count into a percentage below.
            int celkovyPocetKusuNovin = 0;

            // Sečtu celkový pocet novin,
            // potřebuju na výpočet procent
            for (int pocetKusuNovin : poctyKusuNovin)
                celkovyPocetKusuNovin += pocetKusuNovin;

            // Slice value is a percentage. Counts 6 and 2 give a total of 8, so the slices are
            // 75.0 and 25.0. If every count is 0, 100.0 / 0 is Infinity, and multiplied by 0 it
            // gives NaN.
            for (int i = 0; i < nazvyNovin.size(); i++)
            {
                // Hodnota výseče je podíl novin v procentech
                graf3.getData()
                        .add(new PieChart.Data(
                                nazvyNovin.get(i),
                                (100.0 / celkovyPocetKusuNovin) * poctyKusuNovin[i]
                        ));
            }

            // Přidání hodnot do popisků koláčového grafu
            for (Node node : graf3.lookupAll("Text.chart-pie-label"))
            {
                // Only labels whose text equals a slice name are changed; the percentage is
                // appended in brackets, rounded to no decimals with grouping, for example "[75]".
                if (node instanceof Text)
                {
                    for (PieChart.Data data : graf3.getData())
                    {
                        if (data.getName().equals(((Text) node).getText()))
                            ((Text) node).setText(data.getName() + " [" + String.format("%,.0f", data.getPieValue()) +"]");
                    }
                }
            }
        }
    }

    /**
     * The contains check keeps each title once and keeps the order of first appearance.
     */
    private List<String> zjistiDruhyNovin()
    {
        List<String> nazvyNovin = new ArrayList<>();

        for (Predplatne pr : predplatne)
        {
            if (!nazvyNovin.contains(pr.getNoviny().getNazevNovin()))
                nazvyNovin.add(pr.getNoviny().getNazevNovin());
        }

        return nazvyNovin;
    }

    /**
     * Keeps the given list reference, not a copy, and builds only the first chart here; the others
     * are built when their tab is selected.
     */
    public void setData(List<Predplatne> predplatne)
    {
        this.predplatne = predplatne;
        nactiGrafTydenniPrehled();
    }
}
