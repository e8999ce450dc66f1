/*
 * Defines the solution-view context actions that build a project, or build, rebuild or clean a
 * solution. Each action requires the tree model and the cursor item. When invoked, it cancels any
 * tree search and looks up the ProjectModelTreeEntity whose id matches the item's tree key, and it
 * goes on only if that entity and a target path are both found. The rebuild and clean actions hand
 * their bodies to separate closure objects.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.topology.all
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.api.DotnetBuildApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.common.features.build.createSolutionBuildRequest
import fleet.plugins.dotnet.frontend.features.build.actions.executeProjectBuildRequest
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFilePath

import kotlinx.coroutines.launch

import elnovia.model.Action
import elnovia.model.buildAction

internal fun buildProjectContextAction(pluginScope: PluginScope): Action =
  buildAction(DotnetActionId.BuildProject.id, "Build Project") {
    setDefaultIcon(IconKeys.build)
    // Both keys are declared as required, so the callback can read them without extra checks.
    val treeModel = required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)

    callback {
      coroutineScope.launch {
        (getValue(treeModel)).cancelSearch()

        // The callback assumes a cursor item exists; a null here throws instead of silently doing
        // nothing.
        val solutionViewTreeItem = getValue(cursorTreeItem)!!

        // Only project items carry an address, so invoking this on any other item type ends
        // without a build.
        val projectFileAddress = (solutionViewTreeItem as? SolutionViewProjectTreeItem)?.address

        val projectModelTreeEntity =
          entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, solutionViewTreeItem.key.treeKey)

        if (projectFileAddress != null && projectModelTreeEntity != null) {
          // The project is built in the context of the active solution file registered for the
          // same tree root; without one, nothing runs.
          val solutionFileEntity = entityOnNonUniqueAttribute(ActiveSolutionFileEntity.rootAttr, projectModelTreeEntity.root)
          if (solutionFileEntity != null) {
            executeProjectBuildRequest("Build", solutionFileEntity, projectFileAddress)
          }
        }
      }
    }
  }

internal fun buildSolutionContextAction(pluginScope: PluginScope): Action =
  buildAction(DotnetActionId.BuildSolution.id, "Build Solution") {
    setDefaultIcon(IconKeys.build)
    val treeModel = required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)

    callback {
      // The search is cancelled and the request is built synchronously, and only the terminal run
      // is launched.
      getValue(treeModel).cancelSearch()

      val solutionViewTreeItem = getValue(cursorTreeItem)!!
      val address = solutionViewTreeItem.getSolutionFilePath()

      val projectModelTreeEntity =
        entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, solutionViewTreeItem.key.treeKey)

      if (address != null && projectModelTreeEntity != null) {
        val buildRequest = createSolutionBuildRequest(address.path.name, "Build", projectModelTreeEntity.root, address)
        coroutineScope.launch {
          // single() throws unless exactly one DotnetBuildApi is registered.
          val solutionBuildApi: DotnetBuildApi = all(DotnetBuildApi).single().api
          val runTask = solutionBuildApi.createBuildRunTask(buildRequest)
          val root = projectModelTreeEntity.root
          runTask.executeInTerminal(root)
        }
      }
    }
  }

internal fun rebuildSolutionContextAction(pluginScope: PluginScope): Action =
  buildAction(DotnetActionId.RebuildSolution.id, "Rebuild Solution", BuildActionsRebuildSolutionContextActionClosure)

internal fun cleanSolutionContextAction(pluginScope: PluginScope): Action =
  buildAction(DotnetActionId.CleanSolution.id, "Clean Solution", BuildActionsCleanSolutionContextActionClosure)
