/*
 * Implements the data-access layer over a MySQL database, turning rows about branches, districts,
 * subscribers, newspapers and subscriptions into domain objects and writing changes back. Each
 * public method borrows its own connection from the shared data source and closes it through
 * try-with-resources, so methods share no connection state and can be called in any order. Reads
 * run parameterised queries and map each row into a fresh object. Writes mostly run single
 * statements with auto-commit, except adding a subscriber and swapping two subscribers' order,
 * which group their steps into one manual commit. The two export methods call the single-entity
 * loaders repeatedly to build a branch, district, subscriber and subscription tree.
 */
package data;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatovaVrstvaMySQL implements IDatovaVrstva {

    /**
     * Configured once in the constructor and then only used to open connections; it is the only
     * state the instance keeps.
     */
    private final MysqlDataSource dataSource;

    /**
     * The url argument is passed to setServerName, so it is a host name rather than a full JDBC
     * URL; the database name is fixed in the next lines.
     */
    public DatovaVrstvaMySQL(String url, String login, String heslo) throws SQLException {
        dataSource = new MysqlDataSource();
        dataSource.setUser(login);
        dataSource.setPassword(heslo);
        dataSource.setServerName(url);
        dataSource.setDatabaseName("predplatne2");
        dataSource.setEncoding("utf-8");

        // Connector/J property that lets stored procedures, such as the one prodluzPredplatne
        // calls, be invoked without reading their bodies from server metadata.
        dataSource.setNoAccessToProcedureBodies(true);
        // Opening and closing a connection here makes bad credentials or an unreachable server
        // fail in the constructor with SQLException, not on the first data call.
        Connection testPripojeni = dataSource.getConnection();
        testPripojeni.close();
    }

    @Override
    public Zamestnanec nactiPrihlasenehoZamestnance() throws SQLException {
        // The query has no WHERE clause, so the employee is built from whichever row the view
        // returns first; with no rows the getters throw SQLException because the cursor is not on
        // a row.
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement pst = conn.prepareStatement("SELECT * FROM opravneni_uzivatele")) {
                ResultSet rs = pst.executeQuery();
                rs.next();
                return new Zamestnanec(rs.getInt("kod_pobocky"), rs.getString("login"), rs.getInt("opravneni"));
            }
        }
    }

    @Override
    public List<Pobocka> nactiSeznamPobocek() throws SQLException {
        List<Pobocka> seznamPobocek = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // The join through id_adresy attaches each branch's address; ORDER BY keeps the list
            // ascending by branch code.
            try (PreparedStatement pst = conn.prepareStatement("SELECT kod_pobocky,ulice,cp,mesto,psc,telefon FROM pobocky JOIN adresy using (id_adresy) ORDER BY kod_pobocky ASC")) {
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    seznamPobocek.add(new Pobocka(rs.getInt("kod_pobocky"),
                            (new Adresa(rs.getString("ulice"), rs.getInt("cp"),
                                    rs.getString("mesto"), rs.getInt("psc"),
                                    rs.getString("telefon")))));
                }
                return seznamPobocek;
            }
        }
    }

    @Override
    public Pobocka nactiPobocku(int kodPobocky) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Same columns and mapping as the list query, but filtered to one code; an unknown
            // code leaves the cursor before any row, so the getter calls throw SQLException.
            try (PreparedStatement pst = conn.prepareStatement("SELECT kod_pobocky,ulice,cp,mesto,psc,telefon FROM pobocky JOIN adresy using (id_adresy) WHERE kod_pobocky = ?")) {
                pst.setInt(1, kodPobocky);
                ResultSet rs = pst.executeQuery();
                rs.next();
                return new Pobocka(rs.getInt("kod_pobocky"),
                        (new Adresa(rs.getString("ulice"), rs.getInt("cp"),
                                rs.getString("mesto"), rs.getInt("psc"),
                                rs.getString("telefon"))));
            }
        }
    }

    @Override
    public void upravPobocku(Pobocka pob) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Multi-table UPDATE: the join condition picks the address row belonging to the given
            // branch, and only address columns are set, so the branch row itself is unchanged.
            try (PreparedStatement pst = conn.prepareStatement("UPDATE adresy, pobocky"
                    + " SET ulice = ?, cp = ?, mesto = ?, psc = ?, telefon = ?"
                    + " WHERE pobocky.id_adresy = adresy.id_adresy AND pobocky.kod_pobocky = ?")) {
                pst.setString(1, pob.getUlice());
                pst.setInt(2, pob.getCp());
                pst.setString(3, pob.getMesto());
                pst.setInt(4, pob.getPsc());
                pst.setString(5, pob.getTelefon());
                pst.setInt(6, pob.getKodPobocky());
                pst.executeUpdate();
            }
        }
    }

    @Override
    public List<Okrsek> nactiSeznamOkrsku(int kodPobocky) throws SQLException {
        List<Okrsek> seznamOkrsku = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // Per-district data comes from seznam_okrsku, which supplies the subscriber count and
            // last-change time alongside the district fields.
            try (PreparedStatement pst = conn.prepareStatement("SELECT * FROM seznam_okrsku WHERE kod_pobocky = ? ORDER BY cislo_okrsku")) {
                pst.setInt(1, kodPobocky);
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    // posledni_zmena may be NULL; it is checked first and passed as null, since
                    // calling toLocalDateTime on a null Timestamp would throw.
                    seznamOkrsku.add(new Okrsek(rs.getInt("id_okrsku"), rs.getInt("cislo_okrsku"),
                            rs.getString("nazev_okrsku"), rs.getInt("pocet_odberatelu"),
                            (rs.getTimestamp("posledni_zmena") != null ? rs.getTimestamp("posledni_zmena").toLocalDateTime() : null)));
                }
                return seznamOkrsku;
            }
        }
    }

    @Override
    public Okrsek nactiOkrsek(int idOkrsku) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Only number and name are selected, and the three-argument constructor is used, so
            // subscriber count and last change are not filled in; the id comes from the parameter
            // rather than the row.
            try (PreparedStatement pst = conn.prepareStatement("SELECT okrsky.id_okrsku, cislo_okrsku, nazev_okrsku FROM okrsky WHERE okrsky.id_okrsku = ?")) {
                pst.setInt(1, idOkrsku);
                ResultSet rs = pst.executeQuery();
                rs.next();
                return new Okrsek(idOkrsku, rs.getInt("cislo_okrsku"), rs.getString("nazev_okrsku"));
            }
        }
    }

    @Override
    public int pridejOkrsek(int kodPobocky, Okrsek o) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // RETURN_GENERATED_KEYS is needed so getGeneratedKeys can return the auto-increment id
            // of the new district.
            try (PreparedStatement pst = conn.prepareStatement("INSERT INTO okrsky (cislo_okrsku, nazev_okrsku, kod_pobocky) VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS)) {
                pst.setInt(1, o.getCisloOkrsku());
                pst.setString(2, o.getNazev());
                pst.setInt(3, kodPobocky);
                pst.executeUpdate();
                try (ResultSet rs = pst.getGeneratedKeys()) {
                    // Stays 0 when the driver returns no generated key, so callers get 0 rather
                    // than an exception in that case.
                    int idPridanehoOkrsku = 0;
                    if (rs.next()) {
                        idPridanehoOkrsku = rs.getInt(1);
                    }
                    return idPridanehoOkrsku;
                }
            }
        }
    }

    @Override
    public void upravOkrsek(Okrsek o) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement pst = conn.prepareStatement("UPDATE okrsky SET cislo_okrsku = ?, nazev_okrsku = ? WHERE id_okrsku = ?")) {
                pst.setInt(1, o.getCisloOkrsku());
                pst.setString(2, o.getNazev());
                pst.setInt(3, o.getIdOkrsku());
                pst.executeUpdate();
            }
        }
    }

    @Override
    public void odeberOkrsek(int idOkrsku) throws SQLException {
        // Subscribers and their addresses in this district are deleted first, on a separate
        // connection, before the district row itself.
        odeberVsechnyOdberatele(idOkrsku);
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement pst = conn.prepareStatement("DELETE okrsky FROM okrsky WHERE id_okrsku = ?")) {
                pst.setInt(1, idOkrsku);
                pst.executeUpdate();
            }
        }
    }

    @Override
    public List<Odberatel> nactiSeznamOdberatelu(int idOkrsku) throws SQLException {
        List<Odberatel> seznamOdberatelu = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // Rows come back sorted by the stored poradi column, which is used only for ordering
            // here.
            try (PreparedStatement pst = conn.prepareStatement("SELECT id_odberatele, poradi, jmeno, prijmeni, ulice, cp, mesto, psc, telefon, pocet_predplatnych FROM seznam_odberatelu WHERE id_okrsku = ? ORDER BY poradi ASC")) {
                pst.setInt(1, idOkrsku);
                ResultSet rs = pst.executeQuery();
                // The order numbers handed to Odberatel are renumbered from 1 in row order instead
                // of copying stored values; stored poradi 2, 5 and 9 become 1, 2 and 3.
                int poradi = 1;
                while (rs.next()) {
                    seznamOdberatelu.add(new Odberatel(rs.getInt("id_odberatele"), poradi++,
                            rs.getInt("pocet_predplatnych"), rs.getString("jmeno"),
                            rs.getString("prijmeni"),
                            new Adresa(rs.getString("ulice"), rs.getInt("cp"), rs.getString("mesto"),
                                    rs.getInt("psc"), rs.getString("telefon"))));
                }
                return seznamOdberatelu;
            }
        }
    }

    @Override
    public Odberatel nactiOdberatele(int idOdberatele) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Only name and address are fetched, so the returned subscriber carries no order
            // number or subscription count.
            try (PreparedStatement pst = conn.prepareStatement("SELECT jmeno, prijmeni, ulice, cp, mesto, psc,telefon FROM odberatele JOIN adresy ON adresy.id_adresy = odberatele.id_adresy  WHERE id_odberatele = ?")) {
                pst.setInt(1, idOdberatele);
                ResultSet rs = pst.executeQuery();
                rs.next();
                return new Odberatel(idOdberatele, rs.getString("jmeno"), rs.getString("prijmeni"),
                        new Adresa(rs.getString("ulice"), rs.getInt("cp"),
                                rs.getString("mesto"), rs.getInt("psc"), rs.getString("telefon")));
            }
        }
    }

    @Override
    public int pridejOdberatele(int idOkrsku, Odberatel odb) throws SQLException {
        PreparedStatement pst = null;
        try (Connection conn = dataSource.getConnection()) {
            // Auto-commit is off so the address insert and the subscriber insert become visible
            // together at the commit below; commit is reached only if all three statements
            // succeed.
            conn.setAutoCommit(false);
            try {
                // The address is inserted first because the subscriber row must reference its
                // generated id_adresy.
                pst = conn.prepareStatement("INSERT INTO adresy (ulice, cp, mesto, psc, telefon) VALUES (?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
                pst.setString(1, odb.getAdresa().getUlice());
                pst.setInt(2, odb.getAdresa().getCp());
                pst.setString(3, odb.getAdresa().getMesto());
                pst.setInt(4, odb.getAdresa().getPsc());
                pst.setString(5, odb.getAdresa().getTelefon());
                pst.executeUpdate();
                ResultSet rs = pst.getGeneratedKeys();
                rs.next();
                int idAdresy = rs.getInt(1);
                rs.close();

                // MAX over no rows yields NULL, which getInt reads as 0, so the first subscriber
                // in a district gets poradi 1; with an existing maximum of 4 the new one gets 5.
                pst = conn.prepareStatement("SELECT MAX(poradi) as poradi FROM odberatele WHERE id_okrsku = ?");
                pst.setInt(1, idOkrsku);
                rs = pst.executeQuery();
                rs.next();
                int poradi = rs.getInt("poradi") + 1;
                rs.close();

                // The new subscriber is appended at the end of the district's order using the
                // poradi computed above and linked to the address id from the first insert.
                pst = conn.prepareStatement("INSERT INTO odberatele (poradi, jmeno, prijmeni, id_okrsku, id_adresy) VALUES (?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
                pst.setInt(1, poradi);
                pst.setString(2, odb.getJmeno());
                pst.setString(3, odb.getPrijmeni());
                pst.setInt(4, idOkrsku);
                pst.setInt(5, idAdresy);
                pst.executeUpdate();

                rs = pst.getGeneratedKeys();
                rs.next();
                int idPridanehoOdberatele = rs.getInt(1);
                conn.commit();
                return idPridanehoOdberatele;
            } finally {
                // pst holds only the last prepared statement at this point, and the finally block
                // closes that one whether the method returns or throws.
                if (pst != null) {
                    pst.close();
                }
            }
        }
    }

    @Override
    public void upravOdberatele(Odberatel odb) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Multi-table UPDATE that changes the subscriber's name and its joined address row in
            // one statement, matched by the subscriber id.
            try (PreparedStatement pst = conn.prepareStatement("UPDATE adresy, odberatele"
                    + " SET jmeno = ?, prijmeni = ?, ulice = ?, cp = ?, mesto = ?, psc = ?, telefon = ?"
                    + " WHERE odberatele.id_adresy = adresy.id_adresy AND odberatele.id_odberatele = ?")) {
                pst.setString(1, odb.getJmeno());
                pst.setString(2, odb.getPrijmeni());
                pst.setString(3, odb.getAdresa().getUlice());
                pst.setInt(4, odb.getAdresa().getCp());
                pst.setString(5, odb.getAdresa().getMesto());
                pst.setInt(6, odb.getAdresa().getPsc());
                pst.setString(7, odb.getAdresa().getTelefon());
                pst.setInt(8, odb.getIdOdberatele());
                pst.executeUpdate();
            }
        }
    }

    @Override
    public void odeberOdberatele(int idOdberatele) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Multi-table DELETE: both the subscriber row and its linked address row are removed
            // in one statement.
            try (PreparedStatement pst = conn.prepareStatement("DELETE odberatele, adresy "
                    + "FROM odberatele, adresy "
                    + "WHERE odberatele.id_adresy = adresy.id_adresy "
                    + "AND id_odberatele = ?")) {
                pst.setInt(1, idOdberatele);
                pst.executeUpdate();
            }
        }
    }

    @Override
    public void odeberVsechnyOdberatele(int idOkrsku) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Same two-table delete as for a single subscriber, but matching every subscriber in
            // the district, so all their address rows go too.
            try (PreparedStatement pst = conn.prepareStatement("DELETE odberatele, adresy "
                    + "FROM odberatele, adresy "
                    + "WHERE odberatele.id_adresy = adresy.id_adresy "
                    + "AND id_okrsku = ?")) {
                pst.setInt(1, idOkrsku);
                pst.executeUpdate();
            }
        }
    }

    @Override
    public void prohodPoradiOdberatelu(int idOdberatele1, int idOdberatele2) throws SQLException {
        PreparedStatement pst = null;
        try (Connection conn = dataSource.getConnection()) {
            // Reading both positions and writing them back happen on one connection and are
            // committed together.
            conn.setAutoCommit(false);
            try {
                // Returns one row: Poradi1 is the position of the first id from the outer query
                // and Poradi2 is the second id's position from the subquery; note the parameters
                // are bound second id first.
                pst = conn.prepareStatement("SELECT poradi AS Poradi1, (SELECT poradi FROM odberatele WHERE id_odberatele = ?) as Poradi2 FROM odberatele WHERE id_odberatele = ?");
                pst.setInt(1, idOdberatele2);
                pst.setInt(2, idOdberatele1);
                ResultSet rs = pst.executeQuery();
                rs.next();
                int poradiOdberatele1 = rs.getInt("Poradi1");
                int poradiOdberatele2 = rs.getInt("Poradi2");

                // The CASE gives each id the other's position: ids 7 at 3 and 9 at 5 become 7 at 5
                // and 9 at 3; the IN filter stops the CASE from producing NULL for any other row.
                pst = conn.prepareStatement("UPDATE odberatele SET poradi = CASE id_odberatele WHEN ? THEN ? WHEN ? THEN ? END WHERE id_odberatele IN (?,?)");
                pst.setInt(1, idOdberatele1);
                pst.setInt(2, poradiOdberatele2);
                pst.setInt(3, idOdberatele2);
                pst.setInt(4, poradiOdberatele1);
                pst.setInt(5, idOdberatele1);
                pst.setInt(6, idOdberatele2);
                pst.executeUpdate();
                conn.commit();
            } finally {
                if (pst != null) {
                    pst.close();
                }
            }
        }
    }

    @Override
    public List<Predplatne> nactiPlatnePredplatne(int idOdberatele) throws SQLException {
        List<Predplatne> seznam = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // The two database functions compute remaining days and number of issues per row;
            // ORDER BY predplatne_do lists the subscriptions ending soonest first.
            try (PreparedStatement pst = conn.prepareStatement("SELECT id_predplatneho, predplatne_od,predplatne_do,pocet_mesicu,predplacene_dny,cena,"
                    + "noviny.nazev_novin,nazev_predplatneho,"
                    + "f_zbyvajici_pocet_dni(predplatne_od,predplatne_do) as zbyva_dni,"
                    + "f_zjisti_pocet_kusu(predplatne_od,predplatne_do,predplacene_dny) as pocet_kusu "
                    + "FROM seznam_platnych_predplatnych JOIN noviny using(id_novin) WHERE id_odberatele = ? "
                    + "ORDER BY predplatne_do ASC")) {
                pst.setInt(1, idOdberatele);
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    seznam.add(new Predplatne(rs.getInt("id_predplatneho"), rs.getDate("predplatne_od").toLocalDate(),
                            rs.getDate("predplatne_do").toLocalDate(), rs.getInt("pocet_mesicu"),
                            rs.getString("nazev_predplatneho"), rs.getInt("zbyva_dni"),
                            rs.getInt("pocet_kusu"),
                            (rs.getInt("pocet_kusu"))*(rs.getDouble("cena")),
                            new Noviny(rs.getString("nazev_novin")),
                            new Tyden(rs.getInt("predplacene_dny"))));
                }
                return seznam;
            }
        }
    }

    @Override
    public List<Predplatne> nactiAktualnePlatnePredplatne(int idOkrsku) throws SQLException {
        List<Predplatne> seznam = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // now() is evaluated by the server, so only subscriptions whose date range covers the
            // server's current time are returned.
            try (PreparedStatement pst = conn.prepareStatement("select nazev_novin,predplacene_dny from seznam_platnych_predplatnych "
                    + "where predplatne_od <= now() and predplatne_do >= now() and id_okrsku = ?")) {
                pst.setInt(1, idOkrsku);
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    // Only newspaper name and delivery days are mapped, using the short
                    // constructor; ids, dates and prices are not filled in.
                    seznam.add(new Predplatne(new Noviny(rs.getString("nazev_novin")),
                            new Tyden(rs.getInt("predplacene_dny"))));
                }
                return seznam;
            }
        }
    }

    @Override
    public List<Odberatel> nactiPrehledAktualnichPredplatnych(int idOkrsku) throws SQLException {
        List<Odberatel> seznam = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // Joins subscriptions to subscribers and addresses so each row carries both the person
            // and one current subscription, ordered by the subscriber's stored position.
            try (PreparedStatement pst = conn.prepareStatement("select id_predplatneho,poradi,jmeno,prijmeni,ulice,cp,mesto,psc,telefon,nazev_novin,"
                    + "predplatne_od,predplatne_do,f_zbyvajici_pocet_dni(predplatne_od,predplatne_do) as zbyva_dni,predplacene_dny,nazev_predplatneho "
                    + "from seznam_platnych_predplatnych join odberatele using (id_odberatele) join adresy using (id_adresy) "
                    + "where predplatne_od <= now() and predplatne_do >= now() and odberatele.id_okrsku = ? order by poradi asc")) {
                pst.setInt(1, idOkrsku);
                ResultSet rs = pst.executeQuery();
                int poradi = 1;
                while (rs.next()) {
                    // Month count, issue count and price are passed as 0 and 0.0 because this
                    // overview query does not select them.
                    Predplatne pred = new Predplatne(rs.getInt("id_predplatneho"),
                            rs.getDate("predplatne_od").toLocalDate(),
                            rs.getDate("predplatne_do").toLocalDate(), 0,
                            rs.getString("nazev_predplatneho"), rs.getInt("zbyva_dni"), 0, 0.0,
                            new Noviny(rs.getString("nazev_novin")), new Tyden(rs.getInt("predplacene_dny")));

                    // One Odberatel is created per subscription row, with id 0 and a running order
                    // number; a subscriber with two current subscriptions appears twice, numbered
                    // 1 and 2 for example.
                    Odberatel odb = new Odberatel(0, poradi++, 0, rs.getString("jmeno"),
                            rs.getString("prijmeni"),
                            new Adresa(rs.getString("ulice"), rs.getInt("cp"),
                                    rs.getString("mesto"), rs.getInt("psc"),
                                    rs.getString("telefon")), pred);

                    seznam.add(odb);
                }
                return seznam;
            }
        }
    }

    @Override
    public List<PredplatneHistorie> nactiHistoriiZmenPredplatnychOkrsku(int idOkrsku) throws SQLException {
        List<PredplatneHistorie> seznam = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // History rows for all subscribers of the district, sorted by time and then by status
            // id so entries with the same timestamp keep a stable order.
            try (PreparedStatement pst = conn.prepareStatement("select id_stavu_predpl,uzivatel,cas,nazev_stavu,id_predplatneho,id_odberatele,"
                    + "nazev_predplatneho,predplatne_od,predplatne_do,nazev_novin "
                    + "from historie_predplatneho join odberatele using (id_odberatele) "
                    + "where id_okrsku = ? "
                    + "order by cas asc, id_stavu_predpl asc")) {
                pst.setInt(1, idOkrsku);
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    seznam.add(new PredplatneHistorie(rs.getInt("id_stavu_predpl"),
                            rs.getInt("id_predplatneho"), rs.getInt("id_odberatele"),
                            rs.getString("uzivatel"), rs.getTimestamp("cas").toLocalDateTime(),
                            rs.getString("nazev_stavu"), rs.getDate("predplatne_od").toLocalDate(),
                            rs.getDate("predplatne_do").toLocalDate(), rs.getString("nazev_predplatneho"),
                            new Noviny(rs.getString("nazev_novin"))));
                }
                return seznam;
            }
        }
    }

    @Override
    public List<PredplatneHistorie> nactiHistoriiZmenPredplatnychOdberatele(int idOdberatele) throws SQLException {
        List<PredplatneHistorie> seznam = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // Same columns and mapping as the district history, filtered by one subscriber instead
            // of by district.
            try (PreparedStatement pst = conn.prepareStatement("select id_stavu_predpl,uzivatel,cas,nazev_stavu,id_predplatneho,id_odberatele,"
                    + "nazev_predplatneho,predplatne_od,predplatne_do,nazev_novin "
                    + "from historie_predplatneho join odberatele using (id_odberatele) "
                    + "where id_odberatele = ? "
                    + "order by cas asc, id_stavu_predpl asc")) {
                pst.setInt(1, idOdberatele);
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    seznam.add(new PredplatneHistorie(rs.getInt("id_stavu_predpl"),
                            rs.getInt("id_predplatneho"), rs.getInt("id_odberatele"),
                            rs.getString("uzivatel"), rs.getTimestamp("cas").toLocalDateTime(),
                            rs.getString("nazev_stavu"), rs.getDate("predplatne_od").toLocalDate(),
                            rs.getDate("predplatne_do").toLocalDate(), rs.getString("nazev_predplatneho"),
                            new Noviny(rs.getString("nazev_novin"))));
                }
                return seznam;
            }
        }
    }

    @Override
    public Map nactiDelkyPredplatneho() throws SQLException {
        // LinkedHashMap keeps the query's ascending month order when iterating; a repeated name
        // would overwrite the earlier value but keep its first position.
        Map delky = new LinkedHashMap();
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement pst = conn.prepareStatement("SELECT nazev_predplatneho,pocet_mesicu FROM delka_predplatneho ORDER BY pocet_mesicu asc ")) {
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    delky.put(rs.getString("nazev_predplatneho"), rs.getInt("pocet_mesicu"));
                }
                return delky;
            }
        }
    }

    @Override
    public int pridejPredplatne(int idOdberatele, Predplatne predplatne) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // The subquery turns the month count into the id of the matching length row; if no row
            // has that count it yields NULL for that column.
            try (PreparedStatement pst = conn.prepareStatement("INSERT INTO predplatne (predplacene_dny, "
                    + "predplatne_od, id_odberatele, id_novin, id_delky_predplatneho) "
                    + "VALUES (?,?,?,?,(select id_delky_predplatneho from Delka_predplatneho where pocet_mesicu = ?))", Statement.RETURN_GENERATED_KEYS)) {
                // getVsechnyDny supplies the delivery days as a single int stored in
                // predplacene_dny.
                pst.setInt(1, predplatne.getTyden().getVsechnyDny());
                pst.setDate(2, java.sql.Date.valueOf(predplatne.getPredplatneOd()));
                pst.setInt(3, idOdberatele);
                pst.setInt(4, predplatne.getNoviny().getIdNovin());
                pst.setInt(5, predplatne.getDelkaPredplatneho());
                pst.executeUpdate();
                ResultSet rs = pst.getGeneratedKeys();
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    @Override
    public void upravPredplatne(Predplatne predplatne) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Unlike insertion, the newspaper is looked up by its name instead of by id, and the
            // length again by its month count.
            try (PreparedStatement pst = conn.prepareStatement("UPDATE predplatne "
                    + "set id_novin = (select id_novin from Noviny where nazev_novin = ?),"
                    + "predplatne_od = ?, "
                    + "predplacene_dny = ?,"
                    + "id_delky_predplatneho = (select id_delky_predplatneho from Delka_predplatneho where pocet_mesicu = ?) "
                    + "where id_predplatneho = ?")) {
                pst.setString(1, predplatne.getNoviny().getNazevNovin());
                pst.setDate(2, java.sql.Date.valueOf(predplatne.getPredplatneOd()));
                pst.setInt(3, predplatne.getTyden().getVsechnyDny());
                pst.setInt(4, predplatne.getDelkaPredplatneho());
                pst.setInt(5, predplatne.getIdPredplatneho());
                pst.executeUpdate();
            }
        }
    }

    @Override
    public void zrusPredplatne(int idPredplatneho) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // The subscription row is not deleted; a new status row is recorded, with user()
            // storing the database user of this connection and the status id found by its name.
            try (PreparedStatement pst = conn.prepareStatement("INSERT INTO stav_predplatneho (uzivatel, id_predplatneho, id_stavu) "
                    + "VALUES (user(),?,(select id_stavu from stav where nazev_stavu = 'Zrušeno'))")) {
                pst.setInt(1, idPredplatneho);
                pst.executeUpdate();
            }
        }
    }

    @Override
    public void prodluzPredplatne(int idPredplatneho) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // Extension is done entirely by the stored procedure; any result it returns is
            // ignored.
            try (CallableStatement cstmt = conn.prepareCall("{call p_prodluz_predplatne(?)}")) {
                cstmt.setInt(1, idPredplatneho);
                cstmt.executeQuery();
            }
        }
    }

    @Override
    public List<Noviny> nactiSeznamNovin() throws SQLException {
        List<Noviny> seznam = new ArrayList<>();
        try (Connection conn = dataSource.getConnection()) {
            // Newspapers are listed alphabetically by name, with delivery days wrapped in a Tyden.
            try (PreparedStatement pst = conn.prepareStatement("SELECT id_novin,nazev_novin,cena,dorucovaci_dny FROM noviny ORDER BY nazev_novin ASC")) {
                ResultSet rs = pst.executeQuery();
                while (rs.next()) {
                    seznam.add(new Noviny(rs.getInt("id_novin"), rs.getString("nazev_novin"),
                            rs.getDouble("cena"), new Tyden(rs.getInt("dorucovaci_dny"))));
                }
                return seznam;
            }
        }
    }

    @Override
    public Noviny nactiNoviny(int idNovin) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // An unknown id leaves the cursor before any row, so the getters throw SQLException.
            try (PreparedStatement pst = conn.prepareStatement("SELECT id_novin,nazev_novin,cena,dorucovaci_dny FROM noviny WHERE id_novin = ?")) {
                pst.setInt(1, idNovin);
                ResultSet rs = pst.executeQuery();
                rs.next();
                return new Noviny(rs.getInt("id_novin"), rs.getString("nazev_novin"),
                        rs.getDouble("cena"), new Tyden(rs.getInt("dorucovaci_dny")));
            }
        }
    }

    @Override
    public int pridejNoviny(Noviny noviny) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            try (PreparedStatement pst = conn.prepareStatement("INSERT INTO noviny (nazev_novin, cena, dorucovaci_dny) "
                    + "VALUES (?,?,?)", Statement.RETURN_GENERATED_KEYS)) {
                pst.setString(1, noviny.getNazevNovin());
                pst.setDouble(2, noviny.getCenaNovin());
                // Delivery days are stored as the single int that getVsechnyDny returns.
                pst.setInt(3, noviny.getDorucovaciDny().getVsechnyDny());
                pst.executeUpdate();
                ResultSet rs = pst.getGeneratedKeys();
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    @Override
    public void upravNoviny(Noviny noviny) throws SQLException {
        try (Connection conn = dataSource.getConnection()) {
            // All three editable fields are overwritten by id, so the passed object must carry
            // every current value.
            try (PreparedStatement pst = conn.prepareStatement("UPDATE noviny SET nazev_novin = ?, cena = ?, dorucovaci_dny = ? WHERE id_novin = ?")) {
                pst.setString(1, noviny.getNazevNovin());
                pst.setDouble(2, noviny.getCenaNovin());
                pst.setInt(3, noviny.getDorucovaciDny().getVsechnyDny());
                pst.setInt(4, noviny.getIdNovin());
                pst.executeUpdate();
            }
        }
    }

    @Override
    public Pobocka exportujVsechnyOkrsky(int kodPobocky) throws SQLException {
        // Builds the full tree with one query per district and one per subscriber, each on its own
        // connection, so a branch with 3 districts of 10 subscribers runs 1 + 1 + 3 + 30 queries.
        Pobocka pobocka = nactiPobocku(kodPobocky);
        pobocka.setOkrsky(nactiSeznamOkrsku(kodPobocky));
        for (Okrsek okr : pobocka.getOkrsky()) {
            okr.setOdberatele(nactiSeznamOdberatelu(okr.getIdOkrsku()));
            for (Odberatel odb : okr.getOdberatele()) {
                odb.setPredplatne(nactiPlatnePredplatne(odb.getIdOdberatele()));
            }
        }
        return pobocka;
    }

    @Override
    public Pobocka exportujVybranyOkrsek(int kodPobocky, int idOkrsku) throws SQLException {
        Pobocka pobocka = nactiPobocku(kodPobocky);
        // get(0) refers to the district added here only if the list returned by getOkrsky held no
        // districts before this call.
        pobocka.getOkrsky().add(nactiOkrsek(idOkrsku));
        pobocka.getOkrsky().get(0).setOdberatele(nactiSeznamOdberatelu(idOkrsku));
        for (Odberatel odb : pobocka.getOkrsky().get(0).getOdberatele()) {
            // Each subscriber in the selected district gets its valid subscriptions, the same data
            // as in the full export.
            odb.setPredplatne(nactiPlatnePredplatne(odb.getIdOdberatele()));
        }
        return pobocka;
    }
}
