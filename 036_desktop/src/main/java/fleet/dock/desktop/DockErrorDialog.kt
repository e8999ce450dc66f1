package fleet.dock.desktop

import java.awt.GraphicsEnvironment
import java.io.PrintWriter
import java.io.StringWriter
import javax.swing.JOptionPane
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * Tells that the dock failed to start: always on standard error, and in a dialog that blocks until
 * the user closes it when there is a display.
 */
fun showDockErrorAndWait(dockVersion: String, error: Throwable) {
  val trace = StringWriter().also { error.printStackTrace(PrintWriter(it)) }.toString()
  System.err.println("Dock $dockVersion failed to start")
  System.err.println(trace)
  if (GraphicsEnvironment.isHeadless()) return
  runCatching {
    val text = JTextArea("${error.message ?: error.javaClass.name}\n\n$trace", 20, 80).apply { isEditable = false }
    JOptionPane.showMessageDialog(null, JScrollPane(text), "Dock $dockVersion failed to start", JOptionPane.ERROR_MESSAGE)
  }
}
