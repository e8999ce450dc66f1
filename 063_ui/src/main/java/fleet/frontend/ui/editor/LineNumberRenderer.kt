/*
 * Turns a document line into the label shown in the gutter. The renderer can be stored in editor
 * data.
 */
package fleet.frontend.ui.editor

import elnovia.ui.components.editor.EditorDataKey

internal fun interface LineNumberRenderer {
  fun getLineNumberString(documentLine: Long, caretLine: Long): String

  companion object : EditorDataKey<LineNumberRenderer>

  object Default : LineNumberRenderer {
    override fun getLineNumberString(documentLine: Long, caretLine: Long): String {
      return (documentLine + 1L).toString()
    }
  }
}
