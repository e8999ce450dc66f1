package fleet.frontend.debug

import elnovia.model.PerformScope
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import kotlinx.coroutines.launch

/** Puts the text [content] gives on the system clipboard, once it is read; nothing on a machine without a display. */
internal fun PerformScope.setClipboardContent(content: suspend () -> String) {
  coroutineScope.launch {
    val text = content()
    if (!GraphicsEnvironment.isHeadless()) {
      Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
    }
  }
}
