package fleet.frontend.clipboard

import elnovia.windowManagement.api.WindowManager
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection

/** Puts [text] on the system clipboard; does nothing on a machine without a display. */
fun WindowManager.putToClipboard(text: String) {
  if (GraphicsEnvironment.isHeadless()) return
  Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
}

@JvmName("putToClipboardOn")
fun putToClipboard(windowManager: WindowManager, text: String) {
  windowManager.putToClipboard(text)
}

/** Puts [lines] on the clipboard, one a line. */
@JvmName("putLinesToClipboard")
fun WindowManager.putToClipboard(lines: List<String>) {
  putToClipboard(lines.joinToString(System.lineSeparator()))
}
