/*
 * Builds the solution-view actions for creating files, folders, projects and solution folders, and
 * the action for adding an existing project file. The file, folder and solution-folder actions
 * list the tree model and node keys and delegate their work to separate closure objects. The
 * project action resolves key handles when it is built and passes them to a closure. The
 * add-existing action runs inline: it reads the cursor item's solution, shows an open dialog,
 * checks the chosen file and hands it to the dotnet CLI operations.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.extension
import fleet.api.fileAttributesOrNull
import fleet.common.topology.Filesystem
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.fsd.showOpenDialog
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.projectModel.DotnetCliOperations
import fleet.plugins.dotnet.frontend.features.projectModel.MsprojTypes
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewSolutionFolderTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFilePath
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFolderPath
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.components.tree.TreeModel

/**
 * New File and New Folder share the same key set and differ only in id, closure, label and
 * trigger.
 */
internal fun newFileContextAction(pluginScope: PluginScope): Action =
  Action(
    DotnetActionId.NewFile.id,
    setOf(SolutionViewTreeKeys.treeModel, SolutionViewTreeKeys.nodes),
    submit = NewActionsNewFileContextActionClosure,
    presentation = ActionPresentation("New File…"),
    triggers = setOf(CommonTrigger.NewFile)
  )

internal fun newFolderContextAction(pluginScope: PluginScope): Action =
  Action(
    DotnetActionId.NewFolder.id,
    setOf(SolutionViewTreeKeys.treeModel, SolutionViewTreeKeys.nodes),
    submit = NewActionsNewFolderContextActionClosure,
    presentation = ActionPresentation("New Folder…"),
    triggers = setOf(CommonTrigger.NewFolder)
  )

/**
 * `required` yields key handles rather than values; the closure receives these handles with
 * pluginScope and reads the values when the action runs.
 */
internal fun newProjectAction(pluginScope: PluginScope): Action = buildAction(DotnetActionId.NewProject.id, "New Project…") {
  val treeModel = required(SolutionViewTreeKeys.treeModel)
  val cursorItem = required(SolutionViewTreeKeys.cursorTreeItem)

  callback(NewActionsNewProjectActionClosure1x1(treeModel, cursorItem, pluginScope))
}


/**
 * Unlike the file and folder actions, this one declares no trigger.
 */
internal fun newSolutionFolderContextAction(pluginScope: PluginScope): Action = Action(
  DotnetActionId.NewSolutionFolder.id,
  setOf(SolutionViewTreeKeys.treeModel, SolutionViewTreeKeys.nodes),
  submit = NewActionsNewSolutionFolderContextActionClosure,
  presentation = ActionPresentation("New Solution Folder"),
)

// TODO: Support multiple project files in a folder
internal fun addExistingProjectContextAction(pluginScope: PluginScope): Action = buildAction(DotnetActionId.AddExistingProject.id, "Add Existing Project…") {
  val treeModel = required(SolutionViewTreeKeys.treeModel)
  val cursorItem = required(SolutionViewTreeKeys.cursorTreeItem)
  val windowEntity = required(FleetDataKeys.window)

  // The work runs in a coroutine launched on the perform scope, and the key handles are read
  // there.
  callback { performScope ->
    performScope.coroutineScope.launch {
      val treeModel: TreeModel<SolutionViewTreeItem> = performScope.getValue(treeModel)
      treeModel.cancelSearch()
      // The cursor item must be present; the non-null assertion throws otherwise.
      val item = performScope.getValue(cursorItem)!!
      // An item with no solution file ends the coroutine before any dialog is shown.
      val solutionFilePath = item.getSolutionFilePath() ?: return@launch
      // Only a solution folder item contributes a folder path; every other item passes an empty
      // list.
      val solutionFolderPath = if(item is SolutionViewSolutionFolderTreeItem) item.getSolutionFolderPath() else emptyList()
      val window = performScope.getValue(windowEntity)

      showOpenDialog(
        window = window,
        initialValue = item.getSolutionFilePath(),
      ) {
        val fs = Filesystem.lookup(it.hostId)!!
        // With no user home, the dialog closes and nothing is added.
        val projectHomeDir = fs.userHome ?: return@showOpenDialog ConfirmDialogCommand.CLOSE
        // A path whose attributes can't be read gives null, so it is treated as not a directory.
        val isDirectory = fs.fs.fileAttributesOrNull(it.path, true)?.isDirectory() == true
        if (isDirectory) {
          return@showOpenDialog ConfirmDialogCommand.CLOSE
        }
        // Lowercasing makes `App.CSPROJ` and `app.csproj` give the same key for the lookup in
        // commonDotnetMsProjTypes.
        val fileExtension = it.extension.lowercase()
        if(!MsprojTypes.commonDotnetMsProjTypes.contains(fileExtension)) {
          // TODO: tell the user something
          return@showOpenDialog ConfirmDialogCommand.CLOSE
        }

        // The solution file and folder path come from the tree item captured before the dialog
        // opened, not from the dialog.
        DotnetCliOperations.addExistingDotnetProject(solutionFilePath, projectHomeDir, it, solutionFolderPath)

        // Every branch returns CLOSE, so the dialog closes whatever was picked.
        ConfirmDialogCommand.CLOSE
      }
    }
  }
}
