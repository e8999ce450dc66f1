/*
 * True only if the editor's layout, its owner tab and that tab's group all exist; any missing link
 * gives false.
 */
package fleet.frontend.editor

import fleet.common.document.EditorEntity
import fleet.frontend.layout.getTabGroup

internal class EditorHasTabGroup(val editor: EditorEntity): () -> Boolean {
  override fun invoke(): Boolean {
    val layout = editor.getLayout()
    val tab = layout?.ownerTab()
    val tabGroup = tab?.getTabGroup()
    return tabGroup != null
  }
}
