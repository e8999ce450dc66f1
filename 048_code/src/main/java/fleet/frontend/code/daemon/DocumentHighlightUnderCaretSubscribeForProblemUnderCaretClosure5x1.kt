/*
 * Syncs a problems view with the problem under the caret. It finds the problems at the given
 * offset in the editor and takes the first id. It then sets the view's cursor key, a non-animated
 * scroll command to that key, and the current offset.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.frontend.editor.components.ProblemsViewEntity

import elnovia.model.components.ListScrollCommand

internal class DocumentHighlightUnderCaretSubscribeForProblemUnderCaretClosure5x1(private val editor: EditorEntity,
                                                                                   private val offset: Long,
                                                                                   private val problemsViewEntity: ProblemsViewEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope): Unit = changeScope.run {
    val problemId = findProblemsUnderCaret(editor, offset).firstOrNull()

    // With no problem found, the key falls back to -1.
    val cursorKey: Long = problemId ?: -1L
    // A found problem updates the view only when the view has no filters. For example, problem 7
    // with filters set leaves all three attributes unchanged.
    if (problemId == null || problemsViewEntity.filters.isEmpty()) {
      set(problemsViewEntity, ProblemsViewEntity.cursorKeyAttr, cursorKey)
      set(problemsViewEntity, ProblemsViewEntity.scrollCommandAttr, ListScrollCommand(cursorKey, animate = false))
      set(problemsViewEntity, ProblemsViewEntity.currentOffsetAttr, offset)
    }
  }
}
