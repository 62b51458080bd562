-- Database predplatne2 for data/DatovaVrstvaMySQL.java (MariaDB, lower_case_table_names=1).
-- Load as the server's root: mariadb -u root < db/predplatne2.sql
SET NAMES utf8mb4;

DROP DATABASE IF EXISTS predplatne2;
CREATE DATABASE predplatne2 CHARACTER SET utf8mb4 COLLATE utf8mb4_czech_ci;
USE predplatne2;

-- TABULKY ----------------------------------------------------------------------------------------

CREATE TABLE adresy (
    id_adresy INT AUTO_INCREMENT PRIMARY KEY,
    ulice VARCHAR(100) NOT NULL DEFAULT '',
    cp INT NOT NULL,
    mesto VARCHAR(100) NOT NULL,
    psc INT NOT NULL,
    telefon VARCHAR(30) NOT NULL DEFAULT ''
) ENGINE = InnoDB;

CREATE TABLE pobocky (
    kod_pobocky INT PRIMARY KEY,
    id_adresy INT NOT NULL,
    FOREIGN KEY (id_adresy) REFERENCES adresy (id_adresy)
) ENGINE = InnoDB;

-- zaměstnanci: opravneni 1 = doručovatel, 2 = vedoucí, 3 = administrátor
CREATE TABLE zamestnanci (
    login VARCHAR(80) PRIMARY KEY,
    kod_pobocky INT NOT NULL,
    opravneni TINYINT NOT NULL,
    FOREIGN KEY (kod_pobocky) REFERENCES pobocky (kod_pobocky)
) ENGINE = InnoDB;

CREATE TABLE okrsky (
    id_okrsku INT AUTO_INCREMENT PRIMARY KEY,
    cislo_okrsku INT NOT NULL,
    nazev_okrsku VARCHAR(100) NOT NULL,
    kod_pobocky INT NOT NULL,
    FOREIGN KEY (kod_pobocky) REFERENCES pobocky (kod_pobocky)
) ENGINE = InnoDB;

-- id_adresy has no foreign key: the program deletes a subscriber together with its address in one
-- multi-table DELETE, which may visit adresy first.
CREATE TABLE odberatele (
    id_odberatele INT AUTO_INCREMENT PRIMARY KEY,
    poradi INT NOT NULL,
    jmeno VARCHAR(50) NOT NULL DEFAULT '',
    prijmeni VARCHAR(50) NOT NULL,
    id_okrsku INT NOT NULL,
    id_adresy INT NOT NULL,
    INDEX (id_adresy),
    FOREIGN KEY (id_okrsku) REFERENCES okrsky (id_okrsku)
) ENGINE = InnoDB;

-- dorucovaci_dny: bit 0 pondělí ... bit 6 neděle (data/Tyden)
CREATE TABLE noviny (
    id_novin INT AUTO_INCREMENT PRIMARY KEY,
    nazev_novin VARCHAR(100) NOT NULL UNIQUE,
    cena DECIMAL(8, 2) NOT NULL,
    dorucovaci_dny INT NOT NULL
) ENGINE = InnoDB;

CREATE TABLE delka_predplatneho (
    id_delky_predplatneho INT PRIMARY KEY,
    nazev_predplatneho VARCHAR(50) NOT NULL,
    pocet_mesicu INT NOT NULL UNIQUE
) ENGINE = InnoDB;

-- predplatne_do is set by the triggers below
CREATE TABLE predplatne (
    id_predplatneho INT AUTO_INCREMENT PRIMARY KEY,
    predplacene_dny INT NOT NULL,
    predplatne_od DATE NOT NULL,
    predplatne_do DATE NOT NULL,
    id_odberatele INT NOT NULL,
    id_novin INT NOT NULL,
    id_delky_predplatneho INT NOT NULL,
    FOREIGN KEY (id_odberatele) REFERENCES odberatele (id_odberatele) ON DELETE CASCADE,
    FOREIGN KEY (id_novin) REFERENCES noviny (id_novin),
    FOREIGN KEY (id_delky_predplatneho) REFERENCES delka_predplatneho (id_delky_predplatneho)
) ENGINE = InnoDB;

CREATE TABLE stav (
    id_stavu INT PRIMARY KEY,
    nazev_stavu VARCHAR(30) NOT NULL UNIQUE
) ENGINE = InnoDB;

CREATE TABLE stav_predplatneho (
    id_stavu_predpl INT AUTO_INCREMENT PRIMARY KEY,
    uzivatel VARCHAR(100) NOT NULL,
    cas TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    id_predplatneho INT NOT NULL,
    id_stavu INT NOT NULL,
    FOREIGN KEY (id_predplatneho) REFERENCES predplatne (id_predplatneho) ON DELETE CASCADE,
    FOREIGN KEY (id_stavu) REFERENCES stav (id_stavu)
) ENGINE = InnoDB;

-- POHLEDY ----------------------------------------------------------------------------------------

CREATE VIEW opravneni_uzivatele AS
    SELECT kod_pobocky, login, opravneni
    FROM zamestnanci
    WHERE login = SUBSTRING_INDEX(USER(), '@', 1);

-- platné = nezrušené a dosud neskončené
CREATE VIEW seznam_platnych_predplatnych AS
    SELECT p.id_predplatneho, p.id_odberatele, p.id_novin, o.id_okrsku, n.nazev_novin,
           p.predplatne_od, p.predplatne_do, p.predplacene_dny, d.pocet_mesicu, d.nazev_predplatneho
    FROM predplatne p
    JOIN odberatele o ON o.id_odberatele = p.id_odberatele
    JOIN noviny n ON n.id_novin = p.id_novin
    JOIN delka_predplatneho d ON d.id_delky_predplatneho = p.id_delky_predplatneho
    WHERE p.predplatne_do >= CURDATE()
      AND NOT EXISTS (SELECT 1 FROM stav_predplatneho s JOIN stav st ON st.id_stavu = s.id_stavu
                      WHERE s.id_predplatneho = p.id_predplatneho AND st.nazev_stavu = 'Zrušeno');

CREATE VIEW seznam_okrsku AS
    SELECT ok.id_okrsku, ok.cislo_okrsku, ok.nazev_okrsku, ok.kod_pobocky,
           (SELECT COUNT(*) FROM odberatele o WHERE o.id_okrsku = ok.id_okrsku) AS pocet_odberatelu,
           (SELECT MAX(s.cas) FROM stav_predplatneho s
            JOIN predplatne p ON p.id_predplatneho = s.id_predplatneho
            JOIN odberatele o ON o.id_odberatele = p.id_odberatele
            WHERE o.id_okrsku = ok.id_okrsku) AS posledni_zmena
    FROM okrsky ok;

CREATE VIEW seznam_odberatelu AS
    SELECT o.id_odberatele, o.poradi, o.jmeno, o.prijmeni, a.ulice, a.cp, a.mesto, a.psc, a.telefon,
           (SELECT COUNT(*) FROM seznam_platnych_predplatnych v
            WHERE v.id_odberatele = o.id_odberatele) AS pocet_predplatnych,
           o.id_okrsku
    FROM odberatele o
    JOIN adresy a ON a.id_adresy = o.id_adresy;

CREATE VIEW historie_predplatneho AS
    SELECT s.id_stavu_predpl, s.uzivatel, s.cas, st.nazev_stavu, p.id_predplatneho, p.id_odberatele,
           d.nazev_predplatneho, p.predplatne_od, p.predplatne_do, n.nazev_novin
    FROM stav_predplatneho s
    JOIN stav st ON st.id_stavu = s.id_stavu
    JOIN predplatne p ON p.id_predplatneho = s.id_predplatneho
    JOIN delka_predplatneho d ON d.id_delky_predplatneho = p.id_delky_predplatneho
    JOIN noviny n ON n.id_novin = p.id_novin;

-- FUNKCE, PROCEDURA, TRIGGERY --------------------------------------------------------------------

DELIMITER //

-- zbývající dny od dneška (nebo od začátku, leží-li v budoucnu) do konce, oba dny včetně
CREATE FUNCTION f_zbyvajici_pocet_dni(p_od DATE, p_do DATE) RETURNS INT
NOT DETERMINISTIC
BEGIN
    RETURN GREATEST(DATEDIFF(p_do, GREATEST(p_od, CURDATE())) + 1, 0);
END//

-- počet dodaných kusů: dny od p_od do p_do, jejichž bit je v p_dny nastaven
CREATE FUNCTION f_zjisti_pocet_kusu(p_od DATE, p_do DATE, p_dny INT) RETURNS INT
DETERMINISTIC
BEGIN
    DECLARE v_den DATE DEFAULT p_od;
    DECLARE v_pocet INT DEFAULT 0;
    WHILE v_den <= p_do DO
        IF (p_dny >> WEEKDAY(v_den)) & 1 THEN
            SET v_pocet = v_pocet + 1;
        END IF;
        SET v_den = v_den + INTERVAL 1 DAY;
    END WHILE;
    RETURN v_pocet;
END//

-- prodlouží předplatné o další jeho délku; práva volajícího (INVOKER) platí i pro UPDATE
CREATE PROCEDURE p_prodluz_predplatne(IN p_id INT)
SQL SECURITY INVOKER
BEGIN
    SET @prodluzovani = 1;
    UPDATE predplatne p
    JOIN delka_predplatneho d ON d.id_delky_predplatneho = p.id_delky_predplatneho
    SET p.predplatne_do = p.predplatne_do + INTERVAL d.pocet_mesicu MONTH
    WHERE p.id_predplatneho = p_id;
    SET @prodluzovani = NULL;
    INSERT INTO stav_predplatneho (uzivatel, id_predplatneho, id_stavu)
        SELECT USER(), p_id, id_stavu FROM stav WHERE nazev_stavu = 'Prodlouženo';
END//

CREATE TRIGGER t_predplatne_bi BEFORE INSERT ON predplatne FOR EACH ROW
BEGIN
    SET NEW.predplatne_do = NEW.predplatne_od
        + INTERVAL (SELECT pocet_mesicu FROM delka_predplatneho
                    WHERE id_delky_predplatneho = NEW.id_delky_predplatneho) MONTH
        - INTERVAL 1 DAY;
END//

CREATE TRIGGER t_predplatne_ai AFTER INSERT ON predplatne FOR EACH ROW
BEGIN
    INSERT INTO stav_predplatneho (uzivatel, id_predplatneho, id_stavu)
        SELECT USER(), NEW.id_predplatneho, id_stavu FROM stav WHERE nazev_stavu = 'Přidáno';
END//

-- an edit recomputes the end from the new start and length; the extension sets it itself
CREATE TRIGGER t_predplatne_bu BEFORE UPDATE ON predplatne FOR EACH ROW
BEGIN
    IF @prodluzovani IS NULL THEN
        SET NEW.predplatne_do = NEW.predplatne_od
            + INTERVAL (SELECT pocet_mesicu FROM delka_predplatneho
                        WHERE id_delky_predplatneho = NEW.id_delky_predplatneho) MONTH
            - INTERVAL 1 DAY;
    END IF;
END//

CREATE TRIGGER t_predplatne_au AFTER UPDATE ON predplatne FOR EACH ROW
BEGIN
    IF @prodluzovani IS NULL THEN
        INSERT INTO stav_predplatneho (uzivatel, id_predplatneho, id_stavu)
            SELECT USER(), NEW.id_predplatneho, id_stavu FROM stav WHERE nazev_stavu = 'Upraveno';
    END IF;
END//

-- a new subscriber's form leaves first name, street and phone null where they stay empty
CREATE TRIGGER t_adresy_bi BEFORE INSERT ON adresy FOR EACH ROW
BEGIN
    SET NEW.ulice = IFNULL(NEW.ulice, ''), NEW.telefon = IFNULL(NEW.telefon, '');
END//

CREATE TRIGGER t_odberatele_bi BEFORE INSERT ON odberatele FOR EACH ROW
BEGIN
    SET NEW.jmeno = IFNULL(NEW.jmeno, '');
END//

DELIMITER ;

-- DATA -------------------------------------------------------------------------------------------

INSERT INTO stav (id_stavu, nazev_stavu) VALUES
    (1, 'Přidáno'), (2, 'Upraveno'), (3, 'Zrušeno'), (4, 'Prodlouženo');

INSERT INTO delka_predplatneho (id_delky_predplatneho, nazev_predplatneho, pocet_mesicu) VALUES
    (1, 'Měsíční', 1), (2, 'Čtvrtletní', 3), (3, 'Pololetní', 6), (4, 'Roční', 12);

INSERT INTO adresy (id_adresy, ulice, cp, mesto, psc, telefon) VALUES
    (1, 'Jindřišská', 909, 'Praha', 11000, '221131111'),
    (2, 'Poštovská', 3, 'Brno', 60200, '542154111');
INSERT INTO pobocky (kod_pobocky, id_adresy) VALUES (11000, 1), (60200, 2);

INSERT INTO zamestnanci (login, kod_pobocky, opravneni) VALUES
    ('dorucovatel', 11000, 1), ('vedouci', 11000, 2), ('admin', 60200, 3);

-- ÚČTY -------------------------------------------------------------------------------------------

DROP USER IF EXISTS 'dorucovatel'@'%', 'vedouci'@'%', 'admin'@'%';
CREATE USER 'dorucovatel'@'%' IDENTIFIED BY 'dorucovatel';
CREATE USER 'vedouci'@'%' IDENTIFIED BY 'vedouci';
CREATE USER 'admin'@'%' IDENTIFIED BY 'admin';

-- doručovatel: čtení a pořadí odběratelů
GRANT SELECT, EXECUTE ON predplatne2.* TO 'dorucovatel'@'%';
GRANT UPDATE (poradi) ON predplatne2.odberatele TO 'dorucovatel'@'%';
-- vedoucí a administrátor: vše, co program mění
GRANT SELECT, INSERT, UPDATE, DELETE, EXECUTE ON predplatne2.* TO 'vedouci'@'%', 'admin'@'%';
