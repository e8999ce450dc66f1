/*
 * Packages a move of the editor to a fixed offset as a function that a change scope can run later.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.navigate

internal class DaemonActionsSelectNextHighlightedUsageClosure2x1(private val editor: EditorEntity, private val offset: Long) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Navigates to the offset captured at construction; nothing is recomputed when this runs.
    editor.navigate(changeScope, offset)
  }
}
