/*
 * Builds the solution-view action that runs unit tests for the tree item under the cursor. The
 * callback needs the cursor item and its root; the root must carry a location, which supplies the
 * working directory. A path id comes from the cursor item, and a missing id stops the action. The
 * project-model tree entity found by the root's tree key then drives a coroutine. That coroutine
 * builds a test run task and runs it in the terminal.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.common.features.run.DotnetUnitTestRunTask
import fleet.plugins.dotnet.common.features.run.PathType
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewSolutionFolderTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getDirectory
import fleet.protocol.run.RunTask
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import elnovia.model.Action
import elnovia.model.buildAction

fun runDotnetUnitTestAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.RunTests.id, "Run Unit Tests") {
    val cursorTreeItemKey = required(SolutionViewTreeKeys.cursorTreeItem)
    callback {
      // The key is declared required, so a value is expected here; the !! throws if it is absent
      // anyway.
      val cursorTreeItem: SolutionViewTreeItem = this.getValue(cursorTreeItemKey)!!
      val rootTreeItem = getRootNode(cursorTreeItem)
      if (rootTreeItem is SolutionViewTreeItemWithLocation) {
        val workDir = getDirectory(rootTreeItem.address)
        // Solution folders take their path from getSolutionPath, and located items join their path
        // components; any other item kind, or a null path, ends the callback without running
        // anything.
        val pathId = when (cursorTreeItem) {
          is SolutionViewSolutionFolderTreeItem -> getSolutionPath(cursorTreeItem)
          is SolutionViewTreeItemWithLocation -> cursorTreeItem.address.path.joinToString()
          else -> null
        } ?: return@callback

        // Extract path type
        val runPathType = if (cursorTreeItem is SolutionViewSolutionFolderTreeItem) PathType.SolutionFolder else null

        // If no tree entity matches the root's tree key, nothing is launched.
        entityOnNonUniqueAttribute(ProjectModelTreeEntity.idAttr, rootTreeItem.key.treeKey)
          ?.let { treeEntity ->
            coroutineScope.launch {
              // For a solution folder this is null, so the solution path names the task instead.
              val lastPathComponent = (cursorTreeItem as? SolutionViewTreeItemWithLocation)?.address?.path?.components?.last()
              val taskName = "Test ${lastPathComponent ?: pathId}"
              // The task holds the root's working directory and the JSON-encoded path id and path
              // type.
              val runTask = RunTask(
                taskName,
                DotnetUnitTestRunTask.TYPE,
                workDir,
                Json.encodeToJsonElement(DotnetUnitTestRunTask(pathId, runPathType)))

              // Runs against the tree entity's root.
              executeInTerminal(runTask, treeEntity.root)
            }
          }
      }
    }
  }
}
