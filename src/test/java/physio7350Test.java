/*
 * Exercises the physio7350 Processing sketch, both end to end and through its helper methods. Each
 * launched sketch uses the JUnit temporary folder as its sketch path. Its exit() is replaced by a
 * latch, so a test can check for a quit request without the JVM ending. demarrer writes the
 * lisez-moi file before launch so startup gets past its checks, and fermer closes the window after
 * each test. Excel exports with a Prestation and a Factures sheet are built with Apache POI and
 * handed to dropEvent as a DropEvent. The lines the sketch writes to resultats.csv are then
 * compared with the expected lists.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drop.DropEvent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;

/**
 * JUnit makes a new instance for each test method, so dossier and lancee never carry over from one
 * test to the next.
 */
class physio7350Test {

  /**
   * Header row of the Prestation sheet; seance builds its rows in this same column order.
   */
  static final String[] ENTETE = { "Date", "Patient", "Code tarifaire", "Nombre de points" };

  /**
   * A fresh empty folder for each test; every file the tests expect the sketch to read or write is
   * looked up here.
   */
  @TempDir
  Path dossier;

  /**
   * Set by lancer so that fermer can close the window even when an assertion has failed.
   */
  Esquisse lancee; // l'esquisse dont la fenêtre est ouverte

  // exit() de Processing terminerait la JVM
  class Esquisse extends physio7350 {
    /**
     * Starts at 1; a count of 0 means the sketch asked to quit, which tests read with getCount or
     * wait for with await.
     */
    CountDownLatch sortie = new CountDownLatch(1);

    public void exit() {
      sortie.countDown();
    }
  }

  @AfterEach
  void fermer() {
    // Tests that only call helpers on a plain physio7350 never launch a sketch, so lancee stays
    // null for them.
    if (lancee != null) {
      lancee.dispose();
      lancee.getSurface().setVisible(false);
    }
  }

  void lisezMoi() throws Exception { // un lisez-moi qui ne contient aucune clé
    // Only the presence of this file matters to the tests: without it startup is expected to quit,
    // and with it demarrer expects the sketch to keep running.
    Files.write(dossier.resolve("lisez-moi.txt"), List.of("physio7350", "Mode d'emploi", "Déposer l'export",
        "sur la fenêtre.", "Les résultats sont", "dans resultats.csv.", "Bonne journée"));
  }

  Esquisse lancer(Esquisse esquisse) throws Exception { // l'esquisse dans son propre dossier
    lancee = esquisse;
    // The --sketch-path argument points the sketch at the temporary folder; waiting two more
    // frames gives setup time to run before the test goes on.
    PApplet.runSketch(new String[] { "--sketch-path=" + dossier, "physio7350" }, esquisse);
    attendreImages(esquisse, 2);
    return esquisse;
  }

  Esquisse demarrer(Esquisse esquisse) throws Exception { // démarrée derrière les contrôles de setup()
    lisezMoi();
    lancer(esquisse);
    // A count still at 1 means setup passed its checks and did not call exit.
    assertEquals(1, esquisse.sortie.getCount());
    return esquisse;
  }

  void attendreImages(Esquisse esquisse, int images) throws Exception {
    // Polls frameCount every 50 ms until it has grown by images frames. It gives up after 200
    // tries (about 10 s) without failing, so a sketch that stopped drawing only makes the wait
    // time out.
    int fin = esquisse.frameCount + images;
    for (int i = 0; i < 200 && esquisse.frameCount < fin; i++) {
      Thread.sleep(50);
    }
  }

  File export(Object[][] prestation, Object[][] factures) throws Exception {
    // Every call writes to the same name, so a second export overwrites the first.
    File fichier = dossier.resolve("export_00000000.xlsx").toFile();
    try (Workbook classeur = new XSSFWorkbook(); FileOutputStream sortie = new FileOutputStream(fichier)) {
      CellStyle style = classeur.createCellStyle();
      style.setDataFormat(classeur.getCreationHelper().createDataFormat().getFormat("dd.mm.yyyy"));
      // A null array skips its sheet, which lets a test build a file that lacks Prestation or
      // Factures.
      for (Object[][] lignes : new Object[][][] { prestation, factures }) {
        if (lignes == null) {
          continue;
        }
        Sheet feuille = classeur.createSheet(lignes == prestation ? "Prestation" : "Factures");
        for (int i = 0; i < lignes.length; i++) {
          Row ligne = feuille.createRow(i);
          for (int j = 0; j < lignes[i].length; j++) {
            Cell cellule = ligne.createCell(j);
            Object valeur = lignes[i][j];
            // The value's type decides the cell kind. A LocalDate becomes a date shown as
            // dd.mm.yyyy, and any Number is stored as a double, so 48 comes back as 48.0 in the
            // conversion test. A String becomes text, and null leaves the cell absent.
            if (valeur instanceof LocalDate) {
              cellule.setCellValue((LocalDate) valeur);
              cellule.setCellStyle(style);
            } else if (valeur instanceof Number) {
              cellule.setCellValue(((Number) valeur).doubleValue());
            } else if (valeur != null) {
              cellule.setCellValue((String) valeur);
            }
          }
        }
      }
      classeur.write(sortie);
    }
    return fichier;
  }

  static Object[] seance(String patient, LocalDate date, String code, int points) {
    // seance("Alice", 1.3.2026, "7301", 48) gives {1.3.2026, "Alice", "7301", 48}.
    return new Object[] { date, patient, code, points };
  }

  static Object[][] factures(String... fournisseurs) {
    // One header row plus one row per supplier, with invoices named F0, F1 and so on. factures()
    // gives the header row alone, and a null supplier leaves its cell empty.
    Object[][] lignes = new Object[fournisseurs.length + 1][];
    lignes[0] = new Object[] { "Facture", "Fournisseur de prestation" };
    for (int i = 0; i < fournisseurs.length; i++) {
      lignes[i + 1] = new Object[] { "F" + i, fournisseurs[i] };
    }
    return lignes;
  }

  List<String> resultats() throws Exception {
    return Files.readAllLines(dossier.resolve("resultats.csv"));
  }

  @Test
  void sansLisezMoiLeDemarrageDemandeUneCle() throws Exception {
    // No lisez-moi is written here, so setup is expected to write cle_manquante.txt and quit
    // within 10 seconds.
    Esquisse esquisse = lancer(new Esquisse());
    assertTrue(esquisse.sortie.await(10, TimeUnit.SECONDS));
    assertTrue(Files.readString(dossier.resolve("cle_manquante.txt")).contains("acheter une clé"));
  }

  @Test
  void apresFevrier2027LaVersionEstObsolete() throws Exception {
    lisezMoi();
    Esquisse esquisse = new Esquisse();
    // Set before launch so startup sees March 2027; the version check is expected to quit before
    // any key file is written.
    esquisse.an = 2027;
    esquisse.mois = 3;
    lancer(esquisse);
    assertTrue(esquisse.sortie.await(10, TimeUnit.SECONDS));
    assertTrue(Files.exists(dossier.resolve("version_obsolete.txt")));
    assertFalse(Files.exists(dossier.resolve("cle_manquante.txt")));
  }

  @Test
  void unClicSurLaCaseBasculeOuiNon() throws Exception {
    Esquisse esquisse = demarrer(new Esquisse());
    Component fenetre = (Component) esquisse.getSurface().getNative();
    for (int x : new int[] { 285, 200 }) { // sur la case, puis à côté
      // Mouse events are handled in a later frame, hence the wait. The press on the box is
      // expected to turn unMois false, and the press beside it to leave it false.
      fenetre.dispatchEvent(new MouseEvent(fenetre, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
          x, 275, 1, false, MouseEvent.BUTTON1));
      attendreImages(esquisse, 3);
      assertFalse(esquisse.unMois);
    }
  }

  @Test
  void unCodeRccInconnuOuUnOngletIllisibleEstRefuse() throws Exception {
    // With verifier not overridden, the code Z 1234.56 read from this supplier is expected to be
    // refused.
    File fichier = export(new Object[][] { ENTETE, seance("Alice", LocalDate.of(2026, 6, 1), "7301", 48) },
        factures("Cabinet Z 1234.56"));
    Esquisse esquisse = demarrer(new Esquisse());
    esquisse.dropEvent(new DropEvent(fichier));
    assertEquals(List.of("Erreur", "Le code RCC \"Z 1234.56\" n'est pas autorisé."), resultats());
    // After an error, no export.csv is expected to remain, and the sketch is expected to have
    // quit.
    assertFalse(Files.exists(dossier.resolve("export.csv")));
    assertEquals(0, esquisse.sortie.getCount());

    // A fresh latch, so that the second drop's own quit can be seen.
    esquisse.sortie = new CountDownLatch(1);
    esquisse.dropEvent(new DropEvent(export(null, factures()))); // ni onglet "Prestation", ni code RCC
    assertEquals(List.of("Erreur", "L'onglet \"Prestation\" du fichier déposé n'a pas pu être lu."), resultats());
    assertEquals(0, esquisse.sortie.getCount());
  }

  @Test
  void lAnalyseDonneLesCinqListes() throws Exception {
    LocalDate bilanRecent = LocalDate.of(2026, 3, 1);
    List<Object[]> lignes = new ArrayList<>(List.of(ENTETE,
        seance("Alice", LocalDate.of(2025, 8, 31), "7350", 24),
        seance("Alice", LocalDate.of(2026, 6, 10), "7301", 48),
        seance("Alice", LocalDate.of(2026, 6, 15), "Admin", 24),
        seance("Bruno", LocalDate.of(2025, 12, 31), "7350", 24),
        seance("Bruno", LocalDate.of(2026, 6, 15), "7311", 48),
        seance("Chloe", LocalDate.of(2026, 6, 5), "7311", 48),
        seance("Felix", LocalDate.of(2026, 6, 19), "7030", 48),
        seance("Gaspard", LocalDate.of(2026, 4, 1), "7301", 48),
        seance("David", bilanRecent, "7350", 24),
        seance("Emma", bilanRecent, "7350", 24)));
    for (int i = 0; i < 37; i++) { // des séances à des jours différents depuis le bilan
      // David gets 37 appointments at 2-day steps back from 19.06.2026, the oldest being
      // 08.04.2026, all after his 01.03.2026 bilan. Emma gets 31 appointments from 18.06.2026.
      lignes.add(seance("David", LocalDate.of(2026, 6, 19).minusDays(2 * i), "7301", 48));
      if (i < 31) {
        lignes.add(seance("Emma", LocalDate.of(2026, 6, 18).minusDays(2 * i), "7301", 48));
      }
    }
    File fichier = export(lignes.toArray(new Object[0][]), factures("Cabinet Z 1234.56"));
    // Returning "ok" lets the same supplier code pass that the refusal test rejects.
    Esquisse esquisse = demarrer(new Esquisse() {
      public String verifier(String[] codes) {
        return "ok";
      }
    });
    // Set after startup, these fields fix today at 20.06.2026 09:05, which the first expected line
    // echoes.
    esquisse.jour = 20;
    esquisse.mois = 6;
    esquisse.an = 2026;
    esquisse.heure = 9;
    esquisse.minute = 5;
    esquisse.dropEvent(new DropEvent(fichier));
    // Alice's Admin row on 15.06 is expected not to count, so her last rdv stays 10.06. Chloe,
    // with no 7350 row, is listed as never billed. Gaspard, last seen 01.04.2026, more than a
    // month before today, is left out, as is Felix with code 7030.
    assertEquals(List.of("Date du jour : 20.06.2026 09:05", " ", " ",
        "BILAN IL Y A PLUS DE 6 MOIS;dernier bilan;possible depuis;dernier rdv",
        "Alice;31.08.2025;01.03.2026;10.06.2026", " ",
        "BILAN JAMAIS FACTURE;;;dernier rdv",
        "Chloe;;;05.06.2026", " ",
        "VU 37 FOIS OU PLUS;dernier bilan;nb de rdv;dernier rdv",
        "David;01.03.2026;37;19.06.2026", " ",
        "BIENTOT FACTURABLE (nombre);dernier bilan;nb de rdv;dernier rdv",
        "Emma;01.03.2026;31;18.06.2026", " ",
        "BIENTOT FACTURABLE (date);dernier bilan;prochain bilan;dernier rdv",
        "Bruno;31.12.2025;01.07.2026;15.06.2026"), resultats());
    // Intermediate CSV files are expected to be gone after a successful analysis.
    assertFalse(Files.exists(dossier.resolve("export.csv")));
    assertFalse(Files.exists(dossier.resolve("fichierprovisoire.csv")));
    assertEquals(0, esquisse.sortie.getCount());
  }

  @Test
  void depasseCompareLesDatesDansLOrdreAnMoisJour() {
    physio7350 esquisse = new physio7350();
    // Expected true when the second date is on or after the first. The case 1.1.2027 against
    // 31.12.2026 shows that the year is compared before the month and the day.
    assertTrue(esquisse.depasse(1, 3, 2026, 1, 3, 2026)); // le jour même
    assertFalse(esquisse.depasse(1, 3, 2026, 28, 2, 2026));
    assertTrue(esquisse.depasse(15, 3, 2026, 1, 4, 2026));
    assertFalse(esquisse.depasse(1, 1, 2027, 31, 12, 2026));
    assertTrue(esquisse.depasse(31, 12, 2025, 1, 1, 2026));
  }

  @Test
  void estActuelSiLeDernierRdvDateDeMoinsDUnMois() {
    physio7350 esquisse = new physio7350();
    // Expected true only when the rdv lies less than a calendar month before today: 25.05 counts
    // for 20.06, but 20.05 does not.
    assertTrue(esquisse.estActuel(20, 12, 2025, 10, 1, 2026)); // à travers la fin d'année
    assertFalse(esquisse.estActuel(5, 12, 2025, 10, 1, 2026));
    assertFalse(esquisse.estActuel(20, 1, 2025, 10, 1, 2026));
    assertTrue(esquisse.estActuel(1, 6, 2026, 20, 6, 2026));
    assertTrue(esquisse.estActuel(25, 5, 2026, 20, 6, 2026));
    assertFalse(esquisse.estActuel(20, 5, 2026, 20, 6, 2026));
    assertFalse(esquisse.estActuel(25, 4, 2026, 20, 6, 2026));
  }

  @Test
  void joursEntreDeuxDates() {
    physio7350 esquisse = new physio7350();
    // Counts days from the first date to the second: 20.06 is 11 days before 01.07, so the result
    // is -11.
    assertEquals(-11, esquisse.joursEntre(1, 7, 2026, 20, 6, 2026));
    assertEquals(1, esquisse.joursEntre(31, 12, 2025, 1, 1, 2026));
  }

  @Test
  void triDuPlusRecentAuPlusAncien() {
    int[][] details = { { 5, 6, 2026, 48 }, { 31, 12, 2025, 48 }, { 10, 6, 2026, 48 }, { 10, 6, 2026, 24 },
        { 1, 1, 2026, 48 }, { 20, 5, 2026, 48 } };
    physio7350 esquisse = new physio7350();
    // Sorting by points, then day, month and year gives the expected order only if each pass is a
    // stable descending sort. The two 10.06.2026 rows keep 48 before 24 from the first pass.
    for (int colonne : new int[] { 3, 0, 1, 2 }) {
      esquisse.tri(details, colonne);
    }
    assertArrayEquals(new int[][] { { 10, 6, 2026, 48 }, { 10, 6, 2026, 24 }, { 5, 6, 2026, 48 },
        { 20, 5, 2026, 48 }, { 1, 1, 2026, 48 }, { 31, 12, 2025, 48 } }, details);
  }

  @Test
  void codesRccDesFactures() throws Exception {
    physio7350 esquisse = new physio7350();
    // The expected codes drop the null cell and the second Z 1234.56, which both "Cabinet Dupont Z
    // 1234.56" and "Z 1234.56" give.
    Object[][] deuxColonnes = factures("Cabinet Dupont Z 1234.56", "Z 1234.56", "Y 9876.54", "ABC", null);
    String chemin = export(null, deuxColonnes).getPath();
    String[] codes = esquisse.extractionFournisseurs(chemin);
    Arrays.sort(codes);
    assertArrayEquals(new String[] { "ABC", "Y 9876.54", "Z 1234.56" }, codes);

    // A renamed header column, or a file whose only sheet is Prestation, is expected to give no
    // codes.
    deuxColonnes[0][1] = "Fournisseur";
    assertEquals(0, esquisse.extractionFournisseurs(export(null, deuxColonnes).getPath()).length);
    assertEquals(0, esquisse.extractionFournisseurs(export(deuxColonnes, null).getPath()).length);
  }

  @Test
  void conversionEcritLesDatesEtLesNombres() throws Exception {
    Esquisse esquisse = demarrer(new Esquisse());
    // Each row is expected as fields each followed by a semicolon, the date as dd.mm.yyyy and the
    // integer 48, stored as a double, as 48.0.
    esquisse.conversion(export(new Object[][] { ENTETE, seance("Alice", LocalDate.of(2026, 3, 15), "7301", 48) },
        null).getPath());
    assertEquals(List.of("Date;Patient;Code tarifaire;Nombre de points;", "15.03.2026;Alice;7301;48.0;"),
        Files.readAllLines(dossier.resolve("export.csv")));
  }
}
