package elnovia.windowManagement.impl.skiko

import java.awt.AWTEvent
import java.awt.Component
import javax.swing.SwingUtilities

/**
 * The open window an AWT event belongs to: the one whose frame is the event's component or holds it;
 * null for events of components outside the manager's windows.
 */
// Kept beside the windows it looks for, so that the manager object itself does not depend on them.
internal fun AwtSkikoWindowManager.targetWindowForEvent(event: AWTEvent): AwtSkikoWindow? {
  val component = event.source as? Component ?: return null
  val frame = component as? java.awt.Window ?: SwingUtilities.getWindowAncestor(component) ?: return null
  return windowsById.values.firstOrNull { it is AwtSkikoWindow && it.jFrame === frame } as AwtSkikoWindow?
}
