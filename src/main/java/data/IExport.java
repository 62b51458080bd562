package data;

/**
 * Interface pro exportovani dat pobocky do externiho formatu.
 */
public interface IExport {
    /**
     * ExportCSV and ExportXML write to their constructor's File, replacing its contents.
     */
    public void exportujData(Pobocka pobocka) throws Exception;
}
