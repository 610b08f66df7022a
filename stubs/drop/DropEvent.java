// Stand-in for the sDrop drag-and-drop library for Processing, which no registry serves:
// what was dropped on the sketch's window, as physio7350.dropEvent reads it.
package drop;

import java.io.File;

public class DropEvent {
  private final File fichier;

  public DropEvent(File fichier) {
    this.fichier = fichier;
  }

  // vrai si ce qui a été déposé est un fichier (un texte ou un dossier ne l'est pas)
  public boolean isFile() {
    return fichier != null && fichier.isFile();
  }

  public File file() {
    return fichier;
  }
}
