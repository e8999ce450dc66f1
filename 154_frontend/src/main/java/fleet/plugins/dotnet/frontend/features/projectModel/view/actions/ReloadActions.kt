/*
 * Defines two project-reload actions for the solution view tree, each wrapped in InternalAction.
 * The plain action declares its tree-model and cursor-item requirements when it is built. When
 * invoked, it cancels any tree search and reads the cursor item. Only for a project item does it
 * look up the matching tree entity and launch the reload in a coroutine. The diagnostic variant
 * passes a separate closure object as its action body.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.frontend.actions.InternalAction
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import kotlinx.coroutines.launch
import elnovia.model.buildAction

fun reloadProjectAction(pluginScope: PluginScope) =
  InternalAction(
    buildAction(DotnetActionId.ReloadProject.id,
                "Reload Project") {
      setDefaultIcon(IconKeys.build)
      
      val treeModel = required(SolutionViewTreeKeys.treeModel)
      val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)
      callback {
        getValue(treeModel).cancelSearch()
        
        val solutionViewTreeItem = getValue(cursorTreeItem)
        val projectFileAddress = (solutionViewTreeItem as? SolutionViewProjectTreeItem)?.address
        // A cursor item that is not a project, or a project without an address, is handed on
        // through propagate() and not reloaded.
        if (projectFileAddress == null) {
          propagate()
          return@callback
        }
        
        // If no entity carries the item's tree key, nothing happens. The reload runs
        // asynchronously, so the callback returns before it finishes.
        entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, solutionViewTreeItem.key.treeKey)?.let { treeEntity: ProjectModelTreeEntity ->
          coroutineScope.launch {
            withEntities(treeEntity) {
              treeEntity.owner.reloadProject(solutionViewTreeItem.key.nodeKey)
            }
          }
        }
      }
    }
  )

fun reloadProjectActionWithDiagnostic(pluginScope: PluginScope) =
  InternalAction(
    buildAction(DotnetActionId.ReloadProjectWithDiag.id,
                "Reload Project (Diagnostic)",
                ReloadActionsReloadProjectActionWithDiagnosticClosure)
  )
