/*
 * Run inside a ChangeScope, this points the problems list cursor at one problem and moves the
 * editor to it. It sets the cursor key, a list scroll command, the cursor move attribute and the
 * offset on the entity. Then it navigates the editor, all within that one change.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.EditorScrollKind
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.navigate
import fleet.frontend.editor.components.ProblemsViewEntity
import elnovia.model.components.ListScrollCommand
import elnovia.model.components.ScrollKind

/**
 * problem.first is the document offset; problem.second is the diagnostic whose id keys its list
 * row.
 */
internal class ProblemsViewHandleCursorMoveClosure1x1(val entity: ProblemsViewEntity, val problem: Pair<Long, DaemonDiagnosticsPostline>, val editor: EditorEntity, val numberOfCharsInWidth: Int) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    p1.set(entity, ProblemsViewEntity.cursorKeyAttr, problem.second.id)
    p1.set(entity, ProblemsViewEntity.scrollCommandAttr, ListScrollCommand(problem.second.id, yScrollKind = ScrollKind.Padded(fadeHeight, fadeHeight)))
    // The cursor move attribute is cleared in the same change that applies the cursor.
    p1.set(entity, ProblemsViewEntity.cursorMoveAttr, null)
    p1.set(entity, ProblemsViewEntity.currentOffsetAttr, problem.first)
    // Start and end are equal, so the editor gets a bare caret. Horizontal padding is
    // numberOfCharsInWidth + 1; for example, 80 gives 81.
    editor.navigate(p1, problem.first.toLong(), problem.first.toLong(), EditorScrollKind.Padded(0, numberOfCharsInWidth + 1))
  }
}
