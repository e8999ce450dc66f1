/*
 * Builds the solution-view actions that add or remove project and package dependencies for the
 * tree item under the cursor, plus a shared helper that applies project-file quick fixes in an
 * editor. Each builder declares the tree model and cursor item as required context and installs a
 * callback. The package-add callback clears any tree search, then resolves the item's project file
 * in a coroutine and hands it to doMsprojCodeAction. That helper opens the file, checks that it is
 * an XML csproj document, runs the quick-fix actions computed from it, and saves only when asked.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.common.document.DocumentEntity
import fleet.frontend.code.daemon.ui.runQuickFixActions
import fleet.frontend.editor.actions.saveDocument
import fleet.frontend.editor.editorLayouts
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.plugins.PluginScope
import fleet.plugins.dotnet.frontend.features.proj.MsProjCodeActions
import fleet.plugins.dotnet.frontend.features.proj.isXmlCsProjFile
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewTreeKeys
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getProjectFilePath
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

fun solutionViewAddProjectDependencyAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.AddProjectDependency.id, "Add Project Dependency") {
    val treeModel = required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)
    // The callback receives the tree model, cursor item and plugin scope captured in this builder.
    callback(ProjectDependencyActionsSolutionViewAddProjectDependencyActionClosure1x1(treeModel, cursorTreeItem, pluginScope))
  }
}

fun solutionViewAddPackageDependencyAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.AddPackageDependency.id, "Add Package Dependency") {
    val treeModel = required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)
    callback {
      // The search is cancelled synchronously, before the coroutine starts, so it ends even if no
      // project file is found.
      treeModel.value.cancelSearch()
      coroutineScope.launch {
        // A missing cursor item, or an item with no project file path, ends the coroutine without
        // opening anything.
        val treeItem = cursorTreeItem.value ?: return@launch
        val projectFilePath = treeItem.getProjectFilePath() ?: return@launch
        // With saveFile set to false, the added package reference stays as an unsaved edit in the
        // opened editor.
        doMsprojCodeAction(
          address = projectFilePath,
          saveFile = false,
          pluginScope = pluginScope,
        ) { document ->
          MsProjCodeActions.createAddPackageReferenceCodeActions(document)
        }
      }
    }
  }
}

fun solutionViewRemoveProjectDependencyAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.RemoveProjectDependency.id, "Remove Project Dependency") {
    val treeModel = required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)
    callback(ProjectDependencyActionsSolutionViewRemoveProjectDependencyActionClosure1x1(treeModel, cursorTreeItem, pluginScope))
  }
}

fun solutionViewRemovePackageDependencyAction(pluginScope: PluginScope): Action {
  return buildAction(DotnetActionId.RemovePackageDependency.id, "Remove Package Dependency") {
    val treeModel = required(SolutionViewTreeKeys.treeModel)
    val cursorTreeItem = required(SolutionViewTreeKeys.cursorTreeItem)
    callback(ProjectDependencyActionsSolutionViewRemovePackageDependencyActionClosure1x1(treeModel, cursorTreeItem, pluginScope))
  }
}

// Opens the project file in an editor, applies the quick-fix actions produced by [f] and optionally saves the document.
internal suspend fun doMsprojCodeAction(
  address: FileAddress,
  saveFile: Boolean,
  pluginScope: PluginScope,
  f: suspend (DocumentEntity) -> List<DaemonApi.QuickFixResponseAction>,
) {
  val navigationProps = FileDescriptor.Address(address)
    .toNavigationParams(true)
  // The file opens in the last focused window; if navigation yields no tab, the helper returns
  // without doing anything.
  val tabEntity = navigate(
    navigationProps,
    ShowOpts(showInRecents = true, gotoFromHere = true, disableFuture = true,
             forcedWindow = lastFocusedWindow()),
  ) ?: return
  // Only the first editor layout of the tab is used.
  val editorLayout =
    editorLayouts(tabEntity).firstOrNull() ?: return
  val editor = editorLayout.editor ?: return
  val document = editor.document
  // This check runs after navigation, so a non-csproj file is still opened but left unchanged.
  if (!document.isXmlCsProjFile()) return
  // The actions are computed from the document of the editor that was just opened.
  val actions = f(document)
  runQuickFixActions(
    responseActions = actions,
    editor = editor,
    pluginScope = pluginScope,
    applyChanges = {},
    null,
  )
  // Saving happens after runQuickFixActions returns.
  if (saveFile) {
    saveDocument(document)
  }
}
