package fleet.frontend.clipboard

import elnovia.windowManagement.api.ClipboardEntry
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.TEXT
import elnovia.windowManagement.extensions.clipboard
import elnovia.windowManagement.extensions.serializableClipboardEntry
import elnovia.windowManagement.extensions.setContent
import fleet.kernel.change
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

/**
 * Puts [lines] on the clipboard, one a line (a piece that ends with its line break, a caret's whole line, takes no other);
 * several (the pieces of several carets) also in the multi-caret format, so that a paste with as many carets gives each its own.
 */
@JvmName("putLinesToClipboard")
fun WindowManager.putToClipboard(lines: List<String>) {
  val text = clipboardText(lines)
  if (lines.size == 1) return putToClipboard(text)
  clipboard.setContent(ClipboardEntry(clipboard.TEXT, text), serializableClipboardEntry(clipboard.MULTI_CARET, MultiCaretClipboardContent(lines)))
}

@JvmName("putLinesToClipboardOn")
fun putToClipboard(windowManager: WindowManager, lines: List<String>) {
  windowManager.putToClipboard(lines)
}

/** The text that the clipboard gets for [lines]. */
private fun clipboardText(lines: List<String>): String =
  lines.reduce { text, line -> if (text.endsWith("\n")) text + line else text + "\n" + line }

/**
 * What an editor's copy or cut does with its [lines]: puts them on the clipboard, and their text first in the copy buffer
 * of the coroutine's kernel (see [CopyBufferState]), which Paste from History lists.
 */
suspend fun copyToClipboard(windowManager: WindowManager, lines: List<String>) {
  windowManager.putToClipboard(lines)
  change { addToCopyBuffer(clipboardText(lines)) }
}
