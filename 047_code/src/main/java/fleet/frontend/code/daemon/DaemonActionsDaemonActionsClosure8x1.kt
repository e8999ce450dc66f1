/*
 * Applies the primary quick fix for an editor from inside a PerformScope. It first tries the
 * documentation entity attached to the editor. Only if that entity is missing or has no fixes does
 * it flag the problems view bound to the same editor.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.document.EditorEntity
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.ContributionScope

import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class DaemonActionsDaemonActionsClosure8x1(private val editorEntity: Requirement<EditorEntity>,
                                                   private val daemonActions: ContributionScope) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    val editor = callback.getValue(editorEntity)
    val docEntity = editor.lookupOne(BaseDocEntity::editor)?.takeIfExists()
    // A doc entity with zero fixes is handled like a missing one, so control falls through to the
    // problems view.
    if (docEntity != null && docEntity.fixesCount > 0) {
      daemonActions.contributorScope.changeAsync { docEntity.applyPrimaryFix = true }
    }
    else {
      // fall back to the problems view bound to this editor, if it has a selected problem
      val problemsView = entityOnNonUniqueAttribute(ProblemsViewEntity.editorAttr, editor)
        ?.takeIf { it.exists() && it.cursorKey != -1L }
      // A problems view with a cursorKey of -1 was filtered out above, so in that case nothing is
      // changed.
      if (problemsView != null) daemonActions.contributorScope.changeAsync {
        set(problemsView, ProblemsViewEntity.applyPrimaryFixAttr, true)
      }
    }
  }
}
