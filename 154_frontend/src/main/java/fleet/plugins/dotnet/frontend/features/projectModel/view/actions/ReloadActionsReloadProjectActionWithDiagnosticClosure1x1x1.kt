/*
 * Runs the diagnostic project reload as a suspend function object. It finds the project's tree
 * entity from the item's tree key, asks the entity's owner to reload that node with diagnostics,
 * and reports the result in a new scratch editor. The item and perform scope are captured at
 * construction, and the window requirement is resolved only when the editor opens.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

// Reloads the selected project with diagnostics and shows where the diagnostic was collected in a scratch editor.
internal class ReloadActionsReloadProjectActionWithDiagnosticClosure1x1x1(
  private val solutionViewTreeItem: SolutionViewTreeItem,
  private val performScope: PerformScope,
  private val windowEntity: Requirement<WindowEntity>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The unchecked cast requires a project item. If no entity matches, the call returns without
    // opening any editor.
    val treeEntity = entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, (solutionViewTreeItem as SolutionViewProjectTreeItem).key.treeKey) ?: return
    withEntities(treeEntity) {
      val diagnosticFiles = treeEntity.owner.reloadProjectWithDiagnostic((solutionViewTreeItem as SolutionViewProjectTreeItem).key.nodeKey)
      
      // A null result becomes the failure text. Otherwise the paths are joined with ", ", so paths
      // a and b give "Diagnostic is collected to: a, b".
      val scratchText = diagnosticFiles?.let { collectedDiagnosticFiles ->
        "Diagnostic is collected to: ${collectedDiagnosticFiles.path.joinToString()}"
      } ?: "Failed to reload project"
      
      openScratchEditor(scratchText, ShowOpts(windowEntity = performScope.getValue(windowEntity)))
    }
  }
}
