// Stand-in for the sDrop drag-and-drop library for Processing, which no registry serves:
// makes the sketch's window a drop target and hands what is dropped to the sketch's dropEvent(DropEvent).
package drop;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import processing.core.PApplet;

public class SDrop extends DropTargetAdapter {
  private final PApplet sketch;
  private final Method dropEvent;

  public SDrop(PApplet sketch) {
    this.sketch = sketch;
    try {
      dropEvent = sketch.getClass().getMethod("dropEvent", DropEvent.class);
    } catch (NoSuchMethodException e) {
      throw new IllegalStateException("dropEvent(DropEvent) manque dans l'esquisse", e);
    }
    new DropTarget((Component) sketch.getSurface().getNative(), DnDConstants.ACTION_COPY, this);
  }

  public void drop(DropTargetDropEvent evenement) {
    evenement.acceptDrop(DnDConstants.ACTION_COPY);
    try {
      if (evenement.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        for (Object fichier : (List<?>) evenement.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
          dropEvent.invoke(sketch, new DropEvent((File) fichier));
        }
      } else {
        // In this stub, anything dropped that is not a list of files reaches the sketch as an
        // event without a file, whereas sDrop also passes dropped text and links.
        dropEvent.invoke(sketch, new DropEvent(null));
      }
      evenement.dropComplete(true);
    } catch (Exception e) {
      e.printStackTrace();
      evenement.dropComplete(false);
    }
  }
}
