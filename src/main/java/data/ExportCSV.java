package data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Trida pro export dat do CSV souboru
 */
public class ExportCSV implements IExport{

    /**
     * Target file. It is not opened here, and every exportujData call overwrites it from the
     * start.
     */
    private final File soubor; // cesta k souboru, kam budou data exportovana

    /**
     * Constructor
     * @param nazevSouboru soubor, do ktereho se data exportuji
     */
    public ExportCSV(File nazevSouboru) {
        this.soubor = nazevSouboru;
    }

    /**
     * Exportuje data daneho objektu Pobocka do CP1250 kodovaneho CSV souboru
     * @param pobocka objekt obsahujici okrsky, jejich odberatele a jejich predplatne
     * @throws Exception IOException, Writer.close() atd
     */
    @Override
    public void exportujData(Pobocka pobocka) throws Exception {
        // pokud soubor neexistuje, tak ho vytvorit
        soubor.createNewFile();

        // OutputStreamWriter muze kodovat vystup do CP1250 (na rozdil od FileWriter)
        try (OutputStreamWriter streamWriter = new OutputStreamWriter(new FileOutputStream(soubor), "CP1250")) {

            // zapiseme hlavicku pobocky
            streamWriter.append("Pobočka;Kód;Ulice;Čp;Město;PSČ;Telefon");
            // Header and data row both have seven columns. zapisPobocku starts with ';', so its
            // first column, under "Pobočka", stays empty.
            odradkuj(1, streamWriter);
            zapisPobocku(pobocka, streamWriter);
            // zapisPobocku has already ended its row, so this leaves two empty lines before the
            // table header.
            odradkuj(2, streamWriter);

            // zapiseme hlavicku okrsku, odberatelu, predplatnych
            streamWriter.append("Okrsek;ID;Číslo;Název");
            // The ';;' prefixes leave one empty column between blocks. Okrsek fills columns 1-4,
            // Odběratel 6-15 and Předplatné 17-28, with the IDs in columns 2, 7 and 18.
            streamWriter.append(";;Odběratel;ID;Pořadí;Jméno;Příjmení;Ulice;Čp;Město;PSČ;Telefon");
            streamWriter.append(";;Předplatné;ID;Od;Do;Délka;Noviny;PO;UT;ST;CT;PA;SO");
            odradkuj(1, streamWriter);

            // naplneni souboru jednotlivymi zaznamy okrsku, odberatelu a predplatnych
            for (Okrsek okr : pobocka.getOkrsky()) {
                zapisOkrsek(okr, streamWriter);
                // A district gets a row of its own, and its subscribers start on the next line.
                odradkuj(1, streamWriter);

                for (Odberatel odb : okr.getOdberatele()) {
                    zapisOdberatele(odb, streamWriter);

                    /*
                     * Prvni predplatne se zapise na radek odberatele, kazde dalsi na novy radek,
                     * kde jsou sloupce okrsku a odberatele vyplneny samymi stredniky
                     */
                    for (int i = 0; i < odb.getPredplatne().size(); i++) {
                        if (i > 0) {
                            // Fourteen semicolons put the writer in column 15, where
                            // zapisOdberatele stops, so the subscription still lands in columns
                            // 18-28. This count must change if subscriber columns are added.
                            streamWriter.append(";;;;;;;;;;;;;;");
                        }
                        zapisPredplatne(odb.getPredplatne().get(i), streamWriter);
                    }

                    // ukoncime radek, kdyz odberatel nema zadne predplatne
                    if (odb.getPredplatne().size() == 0) {
                        // Otherwise zapisPredplatne has already ended the row.
                        odradkuj(1, streamWriter);
                    }
                }

                // An empty line separates the blocks of consecutive districts.
                odradkuj(1, streamWriter);
            }
        }
    }

    /**
     * Zapise udaje pobocky na aktualni radek a odradkuje
     * @param pobocka exportovana pobocka
     * @param streamWriter writer souboru
     * @throws IOException
     */
    private void zapisPobocku(Pobocka pobocka, OutputStreamWriter streamWriter) throws IOException {
        streamWriter.append(";" + pobocka.getKodPobocky());
        streamWriter.append(";" + pobocka.getUlice());
        streamWriter.append(";" + pobocka.getCp());
        streamWriter.append(";" + pobocka.getMesto());
        streamWriter.append(";" + pobocka.getPsc());
        streamWriter.append(";" + pobocka.getTelefon());

        odradkuj(1, streamWriter);
    }

    /**
     * Zapise udaje okrsku na aktualni radek
     * @param okrsek exportovany okrsek
     * @param streamWriter writer souboru
     * @throws IOException
     */
    private void zapisOkrsek(Okrsek okrsek, OutputStreamWriter streamWriter) throws IOException {
        streamWriter.append(";" + okrsek.getIdOkrsku());
        streamWriter.append(";" + okrsek.getCisloOkrsku());
        streamWriter.append(";" + okrsek.getNazev());
    }

    /**
     * Zapise udaje odberatele na aktualni radek
     * @param odberatel exportovany odberatel
     * @param streamWriter writer souboru
     * @throws IOException
     */
    private void zapisOdberatele(Odberatel odberatel, OutputStreamWriter streamWriter) throws IOException {
        // Six semicolons on a fresh line skip the district columns, the gap and the "Odběratel"
        // label column, so the ID lands in column 7. Values are appended as is, and a null string
        // is written as the text null.
        streamWriter.append(";;;;;;" + odberatel.getIdOdberatele());
        streamWriter.append(";" + odberatel.getPoradi());
        streamWriter.append(";" + odberatel.getJmeno());
        streamWriter.append(";" + odberatel.getPrijmeni());
        streamWriter.append(";" + odberatel.getAdresa().getUlice());
        streamWriter.append(";" + odberatel.getAdresa().getCp());
        streamWriter.append(";" + odberatel.getAdresa().getMesto());
        streamWriter.append(";" + odberatel.getAdresa().getPsc());
        streamWriter.append(";" + odberatel.getAdresa().getTelefon());
    }

    /**
     * Zapise udaje predplatneho na aktualni radek a odradkuje
     * @param predplatne exportovane predplatne
     * @param streamWriter writer souboru
     * @throws IOException
     */
    private void zapisPredplatne(Predplatne predplatne, OutputStreamWriter streamWriter) throws IOException {
        streamWriter.append(";;;" + predplatne.getIdPredplatneho());
        streamWriter.append(";" + predplatne.getPredplatneOd());
        streamWriter.append(";" + predplatne.getPredplatneDo());
        streamWriter.append(";" + predplatne.getNazevDelkyPredplatneho());
        streamWriter.append(";" + predplatne.getNoviny().getNazevNovin());

        // V pripade, ze je den vybran v predplatnem, je zapsano "ANO", jinak "NE"
        streamWriter.append(";" + (predplatne.getTyden().getPondeli() ? "ANO" : "NE"));
        streamWriter.append(";" + (predplatne.getTyden().getUtery() ? "ANO" : "NE"));
        streamWriter.append(";" + (predplatne.getTyden().getStreda() ? "ANO" : "NE"));
        streamWriter.append(";" + (predplatne.getTyden().getCtvrtek() ? "ANO" : "NE"));
        streamWriter.append(";" + (predplatne.getTyden().getPatek() ? "ANO" : "NE"));
        streamWriter.append(";" + (predplatne.getTyden().getSobota() ? "ANO" : "NE"));

        odradkuj(1, streamWriter);
    }

    /**
     * Zapise dany pocet novych radku
     * @param kolikRadku pocet radku
     * @param streamWriter writer souboru
     * @throws IOException
     */
    private void odradkuj(int kolikRadku, OutputStreamWriter streamWriter) throws IOException {
        for (int i = 0; i < kolikRadku; i++) {
            // Always '\n', whatever the platform's line separator is.
            streamWriter.append("\n");
        }
    }

}
