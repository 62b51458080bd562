/*
 * Shows the application's error, information, text-input and confirmation dialogs through
 * ControlsFX Dialogs, each with no owner window and the native style. For an SQLException, the
 * error dialog picks a Czech message from the vendor error code and shows that code in the
 * masthead; other exceptions show their localized message. The input and confirmation methods
 * return the user's answer to the caller.
 */
package gui;

import java.sql.SQLException;
import java.util.Optional;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.DialogStyle;
import org.controlsfx.dialog.Dialogs;

/**
 * Pomocné nastavení vzhledu dialogu,
 */
public class Dialogy
{
    public static void zobrazChybu(Exception ex)
    {
        // Only SQLException carries a vendor error code, so only it gets the code-based message
        // and the numbered masthead; every other exception takes the else branch.
        if (ex instanceof SQLException)
        {
            // Získání chybového kódu
            int errCode = ((SQLException) ex).getErrorCode();

            // Zpráva která se zobrazí v dialogovém okně
            String chybovaHlaska = null;

            // 1142 and 1143 fall through to the same permission message. Any code not listed shows
            // the exception's own localized message, for example masthead "CHYBA 1146" with the
            // driver's text.
            switch (errCode)
            {
                // Code 0 is treated as a failed connection to the database.
                case 0:
                    chybovaHlaska = "Nepodařilo se připojit k databázi";
                    break;
                case 1045:
                    chybovaHlaska = "Přístup odmítnut! \nZkontrolujte zda jsou správně zadané přihlašovací údaje";
                    break;
                case 1142:
                case 1143:
                    chybovaHlaska = "K provedení požadované akce nemáte dostatečná oprávnění";
                    break;
                default:
                    chybovaHlaska = ex.getLocalizedMessage();
                    break;
            }
            // owner(null) shows the dialog without a parent window, so these helpers can be called
            // from any controller without passing a stage.
            Dialogs.create()
                    .owner(null)
                    .title("CHYBA")
                    .masthead("CHYBA " + errCode)
                    .message(chybovaHlaska)
                    .style(DialogStyle.NATIVE)
                    .showError();
        } else
        {
            Dialogs.create()
                    .owner(null)
                    .title("CHYBA")
                    .masthead("CHYBA")
                    .message(ex.getLocalizedMessage())
                    .style(DialogStyle.NATIVE)
                    .showError();
        }
    }

    public static void zobrazChybuSpatneZadaneHodnoty()
    {
        Dialogs.create()
                .owner(null)
                .title("CHYBA")
                .masthead("CHYBA")
                .message("Špatně zadané hodnoty")
                .style(DialogStyle.NATIVE)
                .showError();
    }

    public static void zobrazInformaci(String text)
    {
        Dialogs.create().owner(null)
                .title("Info")
                .masthead("Info")
                .message(text)
                .style(DialogStyle.NATIVE)
                .showInformation();
    }

    /**
     * The Optional holds the entered text, with vychoziHodnota prefilled; callers must handle the
     * case where it is empty.
     */
    public static Optional<String> zobrazTextInputDialog(String nadpis, String vychoziHodnota)
    {
        return Dialogs
                .create()
                .owner(null)
                .title(nadpis)
                .masthead(nadpis)
                .message("Zadejte název:")
                .style(DialogStyle.NATIVE)
                .showTextInput(vychoziHodnota);
    }

    /**
     * Returns the Action of the button the user pressed, which callers compare against the
     * ControlsFX dialog actions to decide what to do.
     */
    public static Action zobrazDotaz(String nadpis, String podnadpis, String dotaz)
    {
        return Dialogs
                .create()
                .owner(null)
                .title(nadpis)
                .masthead(podnadpis)
                .message(dotaz)
                .style(DialogStyle.NATIVE)
                .showConfirm();
    }
}
