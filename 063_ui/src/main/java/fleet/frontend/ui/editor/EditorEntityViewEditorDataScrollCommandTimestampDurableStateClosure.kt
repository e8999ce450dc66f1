/*
 * Yields one less than the layout's scroll-command timestamp: a timestamp of 500 gives 499, and no
 * layout or command gives -1.
 */
package fleet.frontend.ui.editor

import fleet.common.document.EditorEntity
import fleet.frontend.editor.getLayout

internal class EditorEntityViewEditorDataScrollCommandTimestampDurableStateClosure(private val dbEditor: EditorEntity) : () -> Long {
  override fun invoke(): Long {
    val layout = dbEditor.getLayout()
    return (layout?.scrollCommand?.timestamp ?: 0L) - 1L
  }
}
