package data;

import java.io.File;
import java.io.FileWriter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

/**
 * Trida pro export dat do XML souboru.
 */
public class ExportXML implements IExport {
    /**
     * Target file. Each exportujData call replaces its contents, because FileWriter opens it
     * without append.
     */
    private final File soubor;

    /** Writer of the file under the XMLStreamWriter, whose close leaves it open. */
    private FileWriter vystup;

    /**
     * Constructor
     *
     * @param nazevSouboru cesta k souboru, kam budou data zapsana
     */
    public ExportXML(File nazevSouboru) {
        this.soubor = nazevSouboru;
    }

    /**
     * Funkce pro vytvoreni noveho XMLStreamWriteru zapisujiciho do souboru
     * @return XMLStreamWriter
     * @throws Exception
     */
    private XMLStreamWriter vytvorWriter() throws Exception {
        XMLOutputFactory factory = XMLOutputFactory.newInstance();
        vystup = new FileWriter(soubor, java.nio.charset.StandardCharsets.UTF_8);
        return factory.createXMLStreamWriter(vystup);
    }

    /**
     * Otevre element pobocky a zapise jeji adresu, element pobocky zustava otevreny
     * @param pobocka Pobocka
     * @param writer XMLStreamWriter
     * @throws Exception
     */
    private void zapisPobocku(Pobocka pobocka, XMLStreamWriter writer) throws Exception {
        // This element is the document root. It stays open until the end of exportujData, after
        // the okrsky list has been written inside it.
        writer.writeStartElement("pobočka");
        // Attributes must follow writeStartElement directly, before any child element or text, or
        // the writer rejects them.
        writer.writeAttribute("kód", String.valueOf(pobocka.getKodPobocky()));

        writer.writeStartElement("adresa");
        writer.writeStartElement("ulice");
        // writeCharacters escapes characters such as & and <, so text values need no escaping
        // beforehand.
        writer.writeCharacters(pobocka.getUlice());
        writer.writeEndElement();
        writer.writeStartElement("čp");
        writer.writeCharacters(String.valueOf(pobocka.getCp()));
        writer.writeEndElement();
        writer.writeStartElement("město");
        writer.writeCharacters(pobocka.getMesto());
        writer.writeEndElement();
        writer.writeStartElement("psč");
        writer.writeCharacters(String.valueOf(pobocka.getPsc()));
        writer.writeEndElement();
        writer.writeStartElement("telefon");
        writer.writeCharacters(pobocka.getTelefon());
        writer.writeEndElement();
        writer.writeEndElement(); // konec adresy
    }

    /**
     * Otevre element okrsku a zapise jeho udaje, element okrsku zustava otevreny
     * @param okrsek Okrsek
     * @param writer XMLStreamWriter
     * @throws Exception
     */
    private void zapisOkrsek(Okrsek okrsek, XMLStreamWriter writer) throws Exception {
        // Left open so exportujData can nest the odběratelé list inside it. The "konec okrsku" end
        // element closes it.
        writer.writeStartElement("okrsek");
        writer.writeAttribute("id", String.valueOf(okrsek.getIdOkrsku()));

        writer.writeStartElement("číslo");
        writer.writeCharacters(String.valueOf(okrsek.getCisloOkrsku()));
        writer.writeEndElement();

        writer.writeStartElement("název");
        writer.writeCharacters(okrsek.getNazev());
        writer.writeEndElement();
    }

    /**
     * Otevre element odberatele a zapise jeho udaje, element odberatele zustava otevreny
     * @param odberatel
     * @param writer XMLStreamWriter
     * @throws Exception
     */
    private void zapisOdberatele(Odberatel odberatel, XMLStreamWriter writer) throws Exception {
        // Left open so the předplatné list can be nested inside it. The caller closes it after
        // that list.
        writer.writeStartElement("odběratel");
        writer.writeAttribute("id", String.valueOf(odberatel.getIdOdberatele()));

        writer.writeStartElement("pořadí");
        writer.writeCharacters(String.valueOf(odberatel.getPoradi()));
        writer.writeEndElement();

        writer.writeStartElement("jméno");
        writer.writeCharacters(odberatel.getJmeno());
        writer.writeEndElement();

        writer.writeStartElement("příjmení");
        writer.writeCharacters(odberatel.getPrijmeni());
        writer.writeEndElement();

        writer.writeStartElement("adresa");

        writer.writeStartElement("ulice");
        writer.writeCharacters(odberatel.getAdresa().getUlice());
        writer.writeEndElement();

        writer.writeStartElement("čp");
        writer.writeCharacters(String.valueOf(odberatel.getAdresa().getCp()));
        writer.writeEndElement();

        writer.writeStartElement("město");
        writer.writeCharacters(odberatel.getAdresa().getMesto());
        writer.writeEndElement();

        writer.writeStartElement("psč");
        writer.writeCharacters(String.valueOf(odberatel.getAdresa().getPsc()));
        writer.writeEndElement();

        writer.writeStartElement("telefon");
        writer.writeCharacters(odberatel.getAdresa().getTelefon());
        writer.writeEndElement();

        writer.writeEndElement(); // konec adresy
    }

    /**
     * Zapise cely element predplatneho
     * @param predplatne
     * @param writer XMLStreamWriter
     * @throws Exception
     */
    private void zapisPredplatne(Predplatne predplatne, XMLStreamWriter writer) throws Exception {
        // Each subscription uses the same element name as the list that wraps it, so the output
        // has předplatné elements nested inside a předplatné element.
        writer.writeStartElement("předplatné");
        writer.writeAttribute("id", String.valueOf(predplatne.getIdPredplatneho()));

        writer.writeStartElement("od");
        // String.valueOf writes the value's toString form, and a null value becomes the text null.
        writer.writeCharacters(String.valueOf(predplatne.getPredplatneOd()));
        writer.writeEndElement();

        writer.writeStartElement("do");
        writer.writeCharacters(String.valueOf(predplatne.getPredplatneDo()));
        writer.writeEndElement();

        writer.writeStartElement("délka");
        writer.writeCharacters(predplatne.getNazevDelkyPredplatneho());
        writer.writeEndElement();

        writer.writeStartElement("noviny");
        writer.writeCharacters(predplatne.getNoviny().getNazevNovin());
        writer.writeEndElement();

        // Only Monday to Saturday are written, each as ANO or NE.
        writer.writeStartElement("pondělí");
        writer.writeCharacters(predplatne.getTyden().getPondeli() ? "ANO" : "NE");
        writer.writeEndElement();

        writer.writeStartElement("úterý");
        writer.writeCharacters(predplatne.getTyden().getUtery() ? "ANO" : "NE");
        writer.writeEndElement();

        writer.writeStartElement("středa");
        writer.writeCharacters(predplatne.getTyden().getStreda() ? "ANO" : "NE");
        writer.writeEndElement();

        writer.writeStartElement("čtvrtek");
        writer.writeCharacters(predplatne.getTyden().getCtvrtek() ? "ANO" : "NE");
        writer.writeEndElement();

        writer.writeStartElement("pátek");
        writer.writeCharacters(predplatne.getTyden().getPatek() ? "ANO" : "NE");
        writer.writeEndElement();

        writer.writeStartElement("sobota");
        writer.writeCharacters(predplatne.getTyden().getSobota() ? "ANO" : "NE");
        writer.writeEndElement();

        writer.writeEndElement(); // konec predplatneho
    }

    /**
     * Exportuje data dane pobocky do XML souboru
     * @param pobocka Pobocka
     * @throws Exception
     */
    @Override
    public void exportujData(Pobocka pobocka) throws Exception {
        // Every writeStartElement, including those the zapis helpers leave open, must be matched
        // by exactly one writeEndElement below, innermost first.
        XMLStreamWriter writer = vytvorWriter();

        // pobocka, root element .xml souboru
        writer.writeStartDocument("UTF-8", "1.0");
        zapisPobocku(pobocka, writer);

        // okrsky pobocky
        writer.writeStartElement("okrsky");
        // The okrsky, odběratelé and předplatné wrappers are written even when their lists are
        // empty, which gives empty elements.
        for (Okrsek okr : pobocka.getOkrsky()) {
            zapisOkrsek(okr, writer);

            // odberatele jednotlivych okrsku
            writer.writeStartElement("odběratelé");
            for (Odberatel odb : okr.getOdberatele()) {
                zapisOdberatele(odb, writer);

                // jiz predplatne jednotlivych odberatelu
                writer.writeStartElement("předplatné");
                for (Predplatne pre : odb.getPredplatne()) {
                    zapisPredplatne(pre, writer);
                }
                writer.writeEndElement(); // konec predplatneho
                writer.writeEndElement(); // konec odberatele
            }
            writer.writeEndElement(); // konec odberatelu
            writer.writeEndElement(); // konec okrsku
        }
        writer.writeEndElement(); // konec okrsky
        writer.writeEndElement(); // konec pobocky
        writer.writeEndDocument();

        // zapis bufferu a zavreni writeru
        writer.flush();
        writer.close();
        vystup.close();
    }
}
