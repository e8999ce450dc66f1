/*
 * Requests a primary fix for an editor by setting an applyPrimaryFixAttr flag in an async change,
 * which is the only effect here. A documentation entity attached to the editor takes priority if
 * it reports at least one fix. Otherwise the flag goes on the editor's problems view, but only if
 * that view exists and its cursorKey is not -1L.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.EditorEntity
import fleet.frontend.code.documentation.BaseDocEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.ContributionScope
import fleet.util.singleOrNullOrThrow
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class DaemonActionsDaemonActionsClosure8x1(private val editorEntity: Requirement<EditorEntity>,
                                                    private val contributionScope: ContributionScope) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val editor = scope.getValue(editorEntity)
    // Narrows the components attached to this editor to at most one BaseDocEntity, and
    // takeIfExists drops one that no longer exists.
    val docEntity = entities(EditorComponentEntity.editorAttr, editor)
      .filterIsInstance<BaseDocEntity>()
      .singleOrNullOrThrow()
      ?.takeIfExists() as BaseDocEntity?

    if (docEntity != null && docEntity.fixesCount > 0) {
      // A doc entity with zero fixes does not take this branch and falls through to the problems
      // view.
      contributionScope.contributorScope.changeAsync {
        set(docEntity, BaseDocEntity.applyPrimaryFixAttr, true)
      }
    }
    else {
      (entity(ProblemsViewEntity.editorAttr, editor)?.takeIf { it.exists() && it.cursorKey != -1L })?.also { pve ->
        contributionScope.contributorScope.changeAsync {
          // The change runs later than the outer existence check, so the view is checked again in
          // case it was removed in between.
          if (pve.exists()) {
            set(pve, ProblemsViewEntity.applyPrimaryFixAttr, true)
          }
        }
      }
    }
  }
}
