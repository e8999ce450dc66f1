/*
 * Run on a click, this selects a problem in a ChangeScope. It makes the same writes as the cursor
 * move handler, but in a different order: offset, editor navigation, cursor key, then list scroll.
 * It never touches the cursor move attribute.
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
 * problem pairs the caret offset (first) with the diagnostic whose id becomes the list cursor key
 * (second).
 */
internal class ProblemsViewHandleOnClickClosure1x1(val entity: ProblemsViewEntity, val problem: Pair<Long, DaemonDiagnosticsPostline>, val editor: EditorEntity, val numberOfCharsInWidth: Int) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    p1.set(entity, ProblemsViewEntity.currentOffsetAttr, problem.first)
    // The caret collapses at the problem's offset. Horizontal padding is one more than
    // numberOfCharsInWidth.
    editor.navigate(p1, problem.first.toLong(), problem.first.toLong(), EditorScrollKind.Padded(0, numberOfCharsInWidth + 1))
    p1.set(entity, ProblemsViewEntity.cursorKeyAttr, problem.second.id)
    // The list is told to scroll to this row, with fadeHeight of vertical padding above and below.
    p1.set(entity, ProblemsViewEntity.scrollCommandAttr, ListScrollCommand(problem.second.id, yScrollKind = ScrollKind.Padded(fadeHeight, fadeHeight)))
  }
}
