import drop.DropEvent;
import drop.SDrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import processing.core.PApplet;
import processing.data.Table;
import processing.data.TableRow;

public class physio7350 extends PApplet {

  String version = "physio7350 version 2.0.0";   // à modifier manuellement
  boolean isVirgule = true;   // virgule dans les entrées du tableau de calcul, point-virgule dans les résultats
  boolean unMois = true; // globale (bouton qui indique si on veut des rappels à moins d'un mois)
  boolean enTraitement = false; // sécurité pour empêcher que cela soit traité deux fois
  String explique; // globale, texte d'explication affiché dans la fenêtre
  String cheminFichier; // le chemin du .xlsx déposé
  
  
  LocalDate today = LocalDate.now();
  int jour = today.getDayOfMonth(); // je regarde le jour actuel
  int mois = today.getMonthValue(); // je regarde le mois actuel
  int an = today.getYear(); // je regarde l'année actuelle
  DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy"); // format jj.mm.aaaa
  
  LocalTime now = LocalTime.now(); //écrira la date du tableau
  int heure = now.getHour();
  int minute = now.getMinute();
  
  
  
  Table table; // la lecture du fichier CSV
  
  
  String[] patients = new String[0]; // cet index est la liste des patients
  PrintWriter output;
  

  // la bibliothèque de glisser-déposer
  SDrop drop;
  
  public void setup() {
    drop = new SDrop(this);
    
    String clemanque = sketchPath("cle_manquante.txt");
    File filecle = new File(clemanque);
    filecle.delete();
  
    if (existe() != true){
      output = createWriter("cle_manquante.txt");
      output.println("Pour utiliser physio7350 vous devez acheter une clé d'autorisation.");
      output.println("Rendez-vous sur www.vendeur.example pour commander votre clé.");
      output.println("Pour toute question : support@vendeur.example");
      output.flush(); // Ecrire les données
      output.close(); // Finaliser le fichier
      exit(); // Arrêter le programme
     }
    if ( an == 2027 && mois > 2 || an > 2027 ) {
      output = createWriter("version_obsolete.txt");
      output.println("physio7350 n'est valable que jusqu'à fin 2026");
      output.println("Pour toute question : support@vendeur.example");
      output.flush(); // Ecrire les données
      output.close(); // Finaliser le fichier
      exit(); // Arrêter le programme
     }

  }

  
  public String[] chargerTexte(String nomFichier) {
  String chemin = sketchPath(dataPath(nomFichier));
  try {
    return loadStrings(chemin);
  } catch (Exception e) {
    e.printStackTrace();
    return new String[0];
  }
  }

  
  public void draw() {
    fill(255);
    rect(50,50,300,300);
    fill(0); //texte

    if (enTraitement == true){
      explique = "Fichier en traitement. Attendre la fermeture de cette fenêtre.";
    } else {
      explique = "Faire glisser le fichier \"export_00000000.xlsx\" ici.";
    }
    
    String reponseMois;
    String texteMois = "Limiter la recherche aux patient\u00b7es vu\u00b7es il y a moins d'un mois ?";
    
    
    textSize(16);

    text(version, 70,70,260,150);
    textSize(21);
    text(explique, 70,150,260,150);
    textSize(16);
    text(texteMois, 70,250,200,50);

    
    if (unMois == true) {
      fill(0,255,0);
      reponseMois = "oui";
    } else {
      fill(255,0,0);
      reponseMois = "non";
    }
    rect(260,250,50,50);
    
    fill(255); //texte
    textSize(25);
    text(reponseMois, 265,270,295,295);
    
}

  
  public void mousePressed(){
    if (mouseX > 260 && mouseX < 310 && mouseY > 250 && mouseY < 300 && enTraitement == false) {
      unMois = !unMois;
      }
  }

  
  public void dropEvent(DropEvent theDropEvent) {
    if (theDropEvent.isFile()) {
      // Un fichier a été déposé
      File fichier = theDropEvent.file();
      cheminFichier = fichier.getAbsolutePath();
      traitement();
    }
  }

  public boolean conversion(String fichierxlsx) { // faux si l'onglet n'a pas pu être converti
    String excelPath = sketchPath(dataPath(fichierxlsx));
    String sheetName = "Prestation"; // onglet qui nous intéresse
    String outputCsv = sketchPath("export.csv"); // tableau de calculs bourrin
    
    try (FileInputStream fis = new FileInputStream(excelPath);
         Workbook workbook = WorkbookFactory.create(fis)) {
      Sheet sheet = workbook.getSheet(sheetName);
      
      if (sheet == null) {
        println("❌ Onglet non trouvé : " + sheetName);
        return false;
      }
      
      PrintWriter writer = new PrintWriter(outputCsv);
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
      
      for (Row row : sheet) {
        StringBuilder sb = new StringBuilder();
        
        for (Cell cell : row) {
          switch (cell.getCellType()) {
            case STRING:
              sb.append(cell.getStringCellValue());
              break;
            case NUMERIC:
              if (DateUtil.isCellDateFormatted(cell)) {
                Date date = cell.getDateCellValue();
                sb.append(dateFormat.format(date));
              } else {
                sb.append(cell.getNumericCellValue());
              }
              break;
            case BOOLEAN:
              sb.append(cell.getBooleanCellValue());
              break;
            case FORMULA:
              // valeur évaluée de la formule
              switch (cell.getCachedFormulaResultType()) {
                case STRING:
                  sb.append(cell.getStringCellValue());
                  break;
                case NUMERIC:
                  if (DateUtil.isCellDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    sb.append(dateFormat.format(date));
                  } else {
                    sb.append(cell.getNumericCellValue());
                  }
                  break;
                case BOOLEAN:
                  sb.append(cell.getBooleanCellValue());
                  break;
                // FORMULA ne doit pas être ici
                default:
                  sb.append("");
              }
              break;
            default:
              sb.append("");
          }
          sb.append(";"); // séparateur CSV
        }
        writer.println(sb.toString());
      }
      
      writer.close();
      
      println("✅ Fichier CSV exporté : " + outputCsv);
      return true;
      
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
}

  public boolean dansLaListe(String item, String[] liste) { // regarde si un élément est déjà dans la liste
    for (int i = 0; i < liste.length; i++) {
        if (item.equals(liste[i])) {
            return true;
        }
    }
    return false;
}

  
  public boolean depasse(int jourProch, int moisProch, int anProch, int jour, int mois, int an){ // regarde si la date est depassée
    if (an < anProch){
      return false;
      } 
    if (an > anProch){
      return true;
      } 
      if (mois < moisProch){
        return false;
        }
    if (mois > moisProch){
      return true;
      }
      if (jour < jourProch){
        return false;
        }
      return true;
  
  }

  
  public boolean estActuel(int jourDer, int moisDer, int anDer, int jour, int mois, int an) { // vrai si le dernier rdv date de moins d'un mois
      if (anDer < an) {
        if (an - anDer > 1) {
            return false;
        } else { // dernier rdv à l'an -1
          if (moisDer == 12 && mois == 1 && jour < jourDer) {
              return true;
          } else {
            return false;
          }
        }
    } else if (anDer == an) {
        if (mois - moisDer > 1) {
            return false;
        } else if (mois - moisDer == 1) {
            if (jour < jourDer) {
                return true;
            } else {
                return false;
            }
        }
    }
    return true;
    
  }

  
  public boolean existe() { // regarde si le lisez-moi est présent
    String inputPath = sketchPath("lisez-moi.txt");
    File fichier = new File(inputPath);
    
    if (fichier.exists()) {
      return true;
      } else {
        return false;
      }
    
  }

  
  public long joursEntre(int j1, int m1, int a1, int j2, int m2, int a2) {
  
  String dateUn = nf(j1,2)+"."+nf(m1,2)+"."+a1;
  LocalDate date1 = LocalDate.parse(dateUn, formatter);
  String dateDeux = nf(j2,2)+"."+nf(m2,2)+"."+a2;
  LocalDate date2 = LocalDate.parse(dateDeux, formatter);

  return ChronoUnit.DAYS.between(date1, date2);
}

  
  public int nbSeances(String nom, Table table) {
  int nbSeances = 0;
  
  // Parcours de chaque ligne de la table
  for (TableRow row : table.rows()) {
    String patient = row.getString("Patient");
    
    if (patient.equals(nom)) {
      nbSeances++;
    }
  }
  
  return nbSeances;
}

  
  public void pointVirgules(String[] lines){
    if (isVirgule == true){
      for (int i = 0; i < lines.length; i++) {
      lines[i] = lines[i].replaceAll("(\\d),(\\d)", "$1.$2");       // Échange les virgules internes par des points
      lines[i] = lines[i].replace(',', ':');                  // Échange les virgules de séparation par des deux-points              
      lines[i] = lines[i].replace(';', ',');                  // Échange les point-virgules de séparation par des virgules
      }
    } else {
      for (int i = 0; i < lines.length; i++) {
      lines[i] = lines[i].replaceAll("(\\d),(\\d)", "$1.$2");       // Échange les virgules internes par des points
      lines[i] = lines[i].replace(',', ':');                  // Échange les virgules de séparation par des deux-points              
      lines[i] = lines[i].replace(';', ',');                  // Échange les point-virgules de séparation par des virgules
      }
    }
    
  }

  
  public void supprAdmin(Table table){
  
    for (int i = table.getRowCount() - 1; i >= 0; i--) {
      TableRow row = table.getRow(i);
      String valeur = row.getString("Code tarifaire");
      if (valeur.equals("Admin")) {
        table.removeRow(i);
      }
    }
    
  }  

  
  public void supprMassage(Table table){ // ne garde que les codes 7311, 7301 et 7350

  for (int i = table.getRowCount() - 1; i >= 0; i--) {
    boolean fautSuppr = true;
    
    TableRow row = table.getRow(i);
    String valeur = row.getString("Code tarifaire");
    if (valeur.equals("7311")) {
      fautSuppr = false;
    } else if (valeur.equals("7301")) {
      fautSuppr = false;
    } else if (valeur.equals("7350")){
      fautSuppr = false;
    }
    
    if (fautSuppr == true) {
      table.removeRow(i);
      }
    }
  }

  
  public void traitement(){
    enTraitement = true;
    output = createWriter("resultats.csv");
    
    boolean converti = conversion(cheminFichier); // Transforme le .xlsx en .csv où les différentes colonnes sont séparées par un ;
    String[] codes = extractionFournisseurs(cheminFichier);
    println("Nombre de codes uniques : " + codes.length);
    
    for (int i = 0; i < codes.length; i++) {
      println(codes[i]);
    }
    
    String verif = verifier(codes);
    if (verif != "ok") {
      output.println("Erreur");
      output.println("Le code RCC \"" + verif + "\" n'est pas autorisé.");
      File file = new File(sketchPath("fichierprovisoire.csv"));
      file.delete();
      File file2 = new File(sketchPath("export.csv"));
      file2.delete();
      
      output.flush(); // Ecrire les données
      output.close(); // Finaliser le fichier
      exit(); // Arrêter le programme
      return; // exit() ne fait que demander l'arrêt : le traitement s'arrête ici
     }
    if (converti == false) { // fichier illisible ou sans onglet "Prestation"
      output.println("Erreur");
      output.println("L'onglet \"Prestation\" du fichier déposé n'a pas pu être lu.");
      File file = new File(sketchPath("export.csv"));
      file.delete();
      
      output.flush(); // Ecrire les données
      output.close(); // Finaliser le fichier
      exit(); // Arrêter le programme
      return;
     }
     //------------------------------- fin première partie
    

    String[] lines = loadStrings("export.csv");
    pointVirgules(lines);
    
    String fichierProvis = sketchPath("fichierprovisoire.csv");
    saveStrings(fichierProvis,lines);
    table = loadTable(fichierProvis,"header");
    //fichierProvis doit être un chemin complet pour que cela fonctionne
    println("c'est chargé");
    
    supprMassage(table);
    println("seulement les bons codes gardés");
    
    
    println("Table chargée avec " + table.getRowCount() + " lignes et " + table.getColumnCount() + " colonnes.");

    for (TableRow row : table.rows()) {
    String patient = row.getString("Patient");
    if (!"".equals(patient)){
      
      if (dansLaListe(patient, patients) == false) {
      
        patients = append(patients, patient);
      
      }
    }
  }

  
  //-----------------   debut de la deuxième partie
  
  int[][] dernier24 = new int[patients.length][3];
  int[][] prochain24 = new int[patients.length][3];

  int[][] dernierRDV = new int[patients.length][3];

  int[] rdvDepuis24 = new int[patients.length];
  
  boolean[] estActuel = new boolean[patients.length];
  boolean[] aDepasse = new boolean[patients.length];
  
  
  for (int i = 0; i < patients.length; i++) {
    println(i);
    
    int nbSeances = nbSeances(patients[i],table); 
    int [][] details = new int[nbSeances][4]; // jour, mois, an, points de chaque séance
    
    int laseance = 0;
    
    for (TableRow row : table.rows()) {
    
    
    String patient = row.getString("Patient"); 
    String date = row.getString("Date");
    int pts = row.getInt("Nombre de points");
    if (patient.equals(patients[i])){
      String[] valeurs = date.split("[.]");
      details[laseance][0] = Integer.parseInt(valeurs[0]); // jour
      details[laseance][1] = Integer.parseInt(valeurs[1]); // mois
      details[laseance][2] = Integer.parseInt(valeurs[2]); // an
      details[laseance][3] = pts;
      laseance += 1;
    }
    }
    println(i,"ok");
    
    tri(details,3);
    tri(details,0);
    tri(details,1);
    tri(details,2);
    
    int jour24 = 0;
    int mois24 = 0;
    int an24 = 0;
    
    for (int j = details.length-1; j >= 0; j--) {
      if (details[j][3] == 24){
        jour24 = details[j][0];
        mois24 = details[j][1];
        an24 = details[j][2];
        
      }
    }
    
    dernier24[i][0] = jour24;
    dernier24[i][1] = mois24;
    dernier24[i][2] = an24;
    
    // premier calcul : date du prochain bilan, six mois après le dernier
    
    int jourProch = dernier24[i][0];
    int moisProch = dernier24[i][1] + 6;
    int anProch = dernier24[i][2];
    if (moisProch > 12) {
      moisProch -= 12;
      anProch += 1;
    }
    if (moisProch == 2 && jourProch > 28) { // éviter une date invalide en février
      jourProch = 1;
      moisProch = 3;
    }
    if ((moisProch == 4 || moisProch == 6 || moisProch == 9 || moisProch == 11) && jourProch > 30){ // éviter un 31 dans un mois de 30 jours
      jourProch = 1;
      moisProch +=1;
    }
    if ( dernier24[i][1] == 0 ){ // cas où aucun bilan n'a été facturé
      moisProch = 0;
    }
    
    prochain24[i][0] = jourProch;
    prochain24[i][1] = moisProch;
    prochain24[i][2] = anProch;
    
    dernierRDV[i][0] = details[0][0]; // j
    dernierRDV[i][1] = details[0][1]; // m
    dernierRDV[i][2] = details[0][2]; // an
    
    // deuxième calcul : séances depuis le dernier bilan
    int compte = 1; // on ne compte plus une fois le bilan trouvé
    boolean trouve = false; // passe à true quand le bilan a été trouvé
    int leJour = details[0][0];
    int leMois = details[0][1];
    int lAn = details[0][2];
    for (int j = 0; j < details.length; j++) {
      if (details[j][3] == 24){
        trouve = true; // L'heure n'est pas prise en compte.
      }
      if (trouve == false){
        if (leJour != details[j][0] || leMois != details[j][1] || lAn != details[j][2]){
          compte += 1;
          leJour = details[j][0];
          leMois = details[j][1];
          lAn = details[j][2];
        }
     }
    }
    
    rdvDepuis24[i] = compte;
    
    // troisième calcul : estActuel
    estActuel[i] = true;
    if (unMois == true){
      estActuel[i] = estActuel(dernierRDV[i][0],dernierRDV[i][1],dernierRDV[i][2],jour,mois,an);
    }
    
    // quatrieme calcul : est depassé
    boolean depasseJour = depasse(prochain24[i][0],prochain24[i][1],prochain24[i][2],jour,mois,an);
    boolean depasseRDV = depasse(prochain24[i][0],prochain24[i][1],prochain24[i][2],dernierRDV[i][0],dernierRDV[i][1],dernierRDV[i][2]);
    aDepasse[i] = depasseJour&&depasseRDV; // vrai si les deux sont vraies
  }
  //---- deuxième partie finie
  
  String c; // séparateur des résultats
  if (isVirgule == true) {
    c = ";";
  } else {
    c = ",";
  }
  
  output.println("Date du jour : " + nf(jour,2) + "." + nf(mois,2) + "." + an + " " + nf(heure,2) + ":" + nf(minute,2));
  output.println(" ");
  output.println(" ");
  
  // Première sortie : bilan il y a plus de six mois
  
  output.println("BILAN IL Y A PLUS DE 6 MOIS" + c+ "dernier bilan" + c + "possible depuis" + c + "dernier rdv");
  for (int i = 0; i < patients.length; i++) {
    if ( estActuel[i] && aDepasse[i] && dernier24[i][1] != 0) {
      output.println(
        patients[i]+c +
        nf(dernier24[i][0],2)+"."+nf(dernier24[i][1],2)+"."+dernier24[i][2]+ c+
        nf(prochain24[i][0],2)+"."+nf(prochain24[i][1],2)+"."+prochain24[i][2]+ c+
        nf(dernierRDV[i][0],2)+"."+nf(dernierRDV[i][1],2)+"."+dernierRDV[i][2]
      );
      }
    }
  
  // Deuxième sortie : bilan jamais facturé
  output.println(" ");
  output.println("BILAN JAMAIS FACTURE" + c + c + c+ "dernier rdv");
  for (int i = 0; i < patients.length; i++) {
    if (estActuel[i] && aDepasse[i] && dernier24[i][1] == 0) {
      output.println(
        patients[i]+ c + c+ c+
        nf(dernierRDV[i][0],2)+"."+nf(dernierRDV[i][1],2)+"."+dernierRDV[i][2]
      );
      }
    }
  
  // Troisième sortie : clientèle facturable parce que vue 37 fois ou plus
  
  output.println(" ");
  output.println("VU 37 FOIS OU PLUS" + c+"dernier bilan"+c+"nb de rdv"+c+"dernier rdv");
  for (int i = 0; i < patients.length; i++) {
    if (estActuel[i] && rdvDepuis24[i] >36 && dernier24[i][1] != 0) {
      output.println(
        patients[i]+ c+
        nf(dernier24[i][0],2)+"."+nf(dernier24[i][1],2)+"."+dernier24[i][2]+c+
        rdvDepuis24[i]+ c+
        nf(dernierRDV[i][0],2)+"."+nf(dernierRDV[i][1],2)+"."+dernierRDV[i][2]
      );
      }
    }
    
    // Quatrieme sortie : clientèle vue de 31 à 36 fois
  
  output.println(" ");
  output.println("BIENTOT FACTURABLE (nombre)" + c +"dernier bilan" + c + "nb de rdv" + c + "dernier rdv");
  for (int j = 36; j > 30; j--){
    for (int i = 0; i < patients.length; i++) {
      println(j, patients[i],estActuel[i],rdvDepuis24[i]);
      if ( estActuel[i] && rdvDepuis24[i] == j && dernier24[i][1] != 0) {
        output.println(
          patients[i]+ c+
          nf(dernier24[i][0],2)+"."+nf(dernier24[i][1],2)+"."+dernier24[i][2]+
          c+
          rdvDepuis24[i]+ c+
          nf(dernierRDV[i][0],2)+"."+nf(dernierRDV[i][1],2)+"."+dernierRDV[i][2]
        );
        }
    }
    for (int i = 0; i < patients.length; i++) {
      if (estActuel[i] && rdvDepuis24[i] == j && dernier24[i][1] == 0){
        output.println(
          patients[i]+ c+ c+ rdvDepuis24[i]+ c+
          nf(dernierRDV[i][0],2)+"."+nf(dernierRDV[i][1],2)+"."+dernierRDV[i][2]
        );
      }
    }
  }

  
  // Cinquième sortie : prochain bilan possible dans 1 à 19 jours
  
  output.println(" ");
  output.println("BIENTOT FACTURABLE (date)" + c +"dernier bilan" + c + "prochain bilan" + c + "dernier rdv");
  for (long j = -1; j > -20; j--) {
    for (int i = 0; i < patients.length; i++) {
      if ( dernier24[i][1] != 0 && estActuel[i] && joursEntre(prochain24[i][0],prochain24[i][1],prochain24[i][2],jour,mois,an) == j) {
        output.println(
          patients[i]+ c+
          nf(dernier24[i][0],2)+"."+nf(dernier24[i][1],2)+"."+dernier24[i][2]+
          c+
          nf(prochain24[i][0],2)+"."+nf(prochain24[i][1],2)+"."+prochain24[i][2]+ c+ 
          nf(dernierRDV[i][0],2)+"."+nf(dernierRDV[i][1],2)+"."+dernierRDV[i][2]
        );
        }
    }
  }
  
  File file = new File(fichierProvis);
  file.delete();
  File file2 = new File(sketchPath("export.csv"));
  file2.delete();
  
  output.flush(); // Ecrire les données
  output.close(); // Finaliser le fichier
  exit(); // Arrêter le programme
  
  }
  
  public void tri(int[][] details, int colonne){ // tri décroissant sur une colonne (appliquer avec 3 puis 0, 1, 2)
  
  for (int i = details.length-1; i > 0; i --){
    for (int j = 0; j < i; j++){
      if (details[j+1][colonne] > details[j][colonne]) {
        for (int k = 0; k < 4; k ++){
          int temp = details[j+1][k];
          details[j+1][k] = details[j][k];
          details[j][k] = temp;
        }
      
      }
    }
  }
  }
  
  public String[] extractionFournisseurs(String fichierxlsx) {
  
    String excelPath = sketchPath(dataPath(fichierxlsx));
    String sheetName = "Factures";  // onglet qui nous intéresse
  
    try (FileInputStream fis = new FileInputStream(excelPath);
         Workbook workbook = WorkbookFactory.create(fis)) {
      Sheet sheet = workbook.getSheet(sheetName);
    
      if (sheet == null) {
        println("❌ Onglet non trouvé : " + sheetName);
        return new String[0];
      }
    
      int fournisseurColIndex = -1;
      Row headerRow = sheet.getRow(0);
      
      
      if (headerRow == null) {
        println("La feuille est vide ou pas d’en-tête.");
        return new String[0];
      }
      
      for (Cell cell : headerRow) {
        if (cell.getCellType() == CellType.STRING) {
          String cellValue = cell.getStringCellValue().trim();
          if (cellValue.equalsIgnoreCase("Fournisseur de prestation")) {
            fournisseurColIndex = cell.getColumnIndex();
            break;
          }
        }
    }
      
      if (fournisseurColIndex == -1) {
        println("❌ Colonne 'Fournisseur de prestation' non trouvée.");
        return new String[0];
      }
      
      Set<String> fournisseurs = new HashSet<>();
      for (int i = 1; i <= sheet.getLastRowNum(); i++) {
        Row row = sheet.getRow(i);
        if (row != null) {
          Cell cell = row.getCell(fournisseurColIndex);
          if (cell != null) {
            String value = "";
            if (cell.getCellType() == CellType.STRING) {
              value = cell.getStringCellValue().trim();
            } else if (cell.getCellType() == CellType.NUMERIC) {
              value = String.valueOf(cell.getNumericCellValue());
            } else if (cell.getCellType() == CellType.FORMULA){
              switch (cell.getCachedFormulaResultType()) {
                case NUMERIC:
                  value = String.valueOf(cell.getNumericCellValue());
                  break;
                case STRING:
                  value = cell.getStringCellValue().trim();
                  break;
                default:
                  value = ""; // autres types ignorés
                  break;
              }
            }
            if (value.length() >= 9) {
              value = value.substring(value.length() - 9); // ne garde que les 9 derniers caractères
            }
            if (!value.isEmpty()){
              fournisseurs.add(value);
            }
          }
        }
      }
    
      // On convertit l’ensemble en tableau String[]
      return fournisseurs.toArray(new String[0]);
      
    } catch (Exception e) {
      e.printStackTrace();
      return new String[0];
    }
  }
  
  public String verifier(String[] codes) {
    int nblignes = 7;
    String inputPath = "lisez-moi.txt";
    String[] lignes = loadStrings(inputPath); // Lecture des lignes du fichier

    int total = lignes.length; // je veux que ces lignes soient les dernières
    int start = max(0, total - nblignes);
    lignes = subset(lignes, start, total - start);
    
    int maxLongueur = 0;

    // Trouver la longueur maximale (si une ligne est plus courte que les autres)
    for (String ligne : lignes) {
      if (ligne.length() > maxLongueur) {
        maxLongueur = ligne.length();
      }
    }

    // Créer une matrice [lignes][colonnes]
    char[][] matrice = new char[lignes.length][maxLongueur];
    
    // Remplir la matrice
    for (int i = 0; i < lignes.length; i++) {
      for (int j = 0; j < maxLongueur; j++) {
        if (j < lignes[i].length()) {
          matrice[i][j] = lignes[i].charAt(j);
        } else {
          matrice[i][j] = ' '; // Remplir les colonnes inutiles par un espace
        }
      }
    }
    
    for (int j = 0; j < maxLongueur; j++) {
      
      char lalettre = matrice[0][j];
      lalettre -= 2*j;
      while (lalettre < 'A') {
        lalettre += 26;
       }
      matrice[0][j] = lalettre;
    }
    
    println(maxLongueur,lignes.length);
    for (int i = 1; i < lignes.length; i++) {
      for (int j = 0; j < maxLongueur; j++) {
      
      char lechiffre = matrice[i][j];
      lechiffre -= (i+j);
      while (lechiffre < '0') {
        lechiffre += 10;
       }
      matrice[i][j] = lechiffre;
      }
    }
    
    
    for (int i = 0; i < lignes.length; i++) {
      for (int j = 0; j < maxLongueur; j++) {
        if (j < lignes[i].length()) {
          matrice[i][j] = crypterCaractere(matrice[i][j]);
        } else {
          matrice[i][j] = ' '; // Remplir les colonnes inutiles par un espace
        }
      }
    }
    
    // Transposer la matrice
    char[][] transposee = new char[maxLongueur][lignes.length];

    for (int i = 0; i < maxLongueur; i++) {
      for (int j = 0; j < lignes.length; j++) {
        transposee[i][j] = matrice[j][i]; // Transposition
      }
    }

    // Reconvertir en lignes de texte
    String[] lignesFinales = new String[transposee.length];
    for (int i = 0; i < transposee.length; i++) {
      lignesFinales[i] = new String(transposee[i]);
    }
  
  if (nblignes == 7){  // insère un espace après le premier caractère et un point en position 6
  for (int i = 0; i < lignesFinales.length; i++){
    lignesFinales[i] = lignesFinales[i].substring(0,1) +" "+lignesFinales[i].substring(1);
    lignesFinales[i] = lignesFinales[i].substring(0,6) +"."+lignesFinales[i].substring(6);
    
    
  }}
  
  
  // renvoie le premier code absent de la liste autorisée, sinon "ok"
  for (int i = 0; i < codes.length; i++) {
      boolean trouve = false;
      for (int j = 0; j < lignesFinales.length; j++) {
        if (codes[i].equals(lignesFinales[j])) {
          trouve = true;
         }
        }
      if (trouve == false) {
        return codes[i];
         }
    }
  return "ok";
  }
  






  public char crypterCaractere(char c) {
  if (c >= 'A' && c <= 'Z') {
    return (char)('Z' - (c - 'A'));  // A ↔ Z, B ↔ Y, ...
  } else if (c >= 'a' && c <= 'z') {
    return (char)('z' - (c - 'a'));  // a ↔ z, b ↔ y, ...
  } else if (c >= '0' && c <= '9') {
    return (char)('9' - (c - '0'));  // 0 ↔ 9, 1 ↔ 8, ...
  } else {
    return c; // Tous les autres caractères restent inchangés (espaces, ponctuation, etc.)
  }
}
  
  
public void settings() {

  size(400, 400);
}

static public void main(String[] passedArgs) {
  String[] appletArgs = new String[] { "physio7350" };
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  } else {
    PApplet.main(appletArgs);
  }
}
}
