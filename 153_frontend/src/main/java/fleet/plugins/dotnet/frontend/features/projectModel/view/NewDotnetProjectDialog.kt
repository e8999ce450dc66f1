/*
 * Registers and renders a dialog that collects a name, directory and type for a new .NET project.
 * showNewDotnetProjectDialog reuses or creates one modal dialog entity bound to a solution tree
 * item and shows it in the last focused window. The renderer registered by
 * newDotnetProjectDialogExt draws it with newDotnetProjectDialog. That composable keeps the three
 * inputs in state and switches each text field to an error style from memoized validity flags.
 * Confirming hands the solution file path, type, name, path and user home to a saga, then performs
 * Cancel on the dialog.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType

import fleet.api.FileInfo
import fleet.api.FsApi
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.isFailure
import fleet.api.listDirectory
import fleet.api.unwrap
import fleet.common.topology.Filesystem
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.compose.theme.components.UiText
import fleet.compose.theme.launchOnce
import fleet.compose.theme.layout.topDialog
import fleet.frontend.entityRenderer
import fleet.frontend.localPluginScope
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getDirectory
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.getSolutionFilePath
import fleet.util.plus
import fleet.util.singleOrNullOrThrow

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.model.sagaAction
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.errorTextInputStyle
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

fun ContributionScope.newDotnetProjectDialogExt() {
  entityRenderer(NewDotnetProjectDialogEntity::class, NewDotnetProjectDialogNewDotnetProjectDialogExtClosure)
}

@Composable
internal fun ElnoviaContext.newDotnetProjectDialog(entity: NewDotnetProjectDialogEntity) {
  // Nothing is composed unless the item has a location, its host resolves to a filesystem and that
  // filesystem reports a user home; any missing piece returns early.
  val treeItem = entity.solutionTreeItem as? SolutionViewTreeItemWithLocation ?: return
  val root = getDirectory(treeItem.address)
  val fs = Filesystem.lookup(treeItem.address.hostId) ?: return
  val userHome = fs.userHome ?: return
  val GAP_SMALL = 6.dp
  val GAP_BIG = 12.dp

  val pluginScope = localPluginScope.current

  // Both dialog confirm and plain confirm submit this action, which declares the three keys its
  // submit block reads.
  val addProjectAction = Action(
    DotnetActionId.AddProject.id,
    setOf(
      NewDotnetProjectKeys.name,
      NewDotnetProjectKeys.path,
      NewDotnetProjectKeys.type
    ),
    ActionPresentation("Add Project"),
    triggers = setOf(CommonTrigger.ConfirmDialog, CommonTrigger.Confirm),
    submit = sagaAction {
      // If any key has no value, submit returns without starting a saga, so the dialog stays open.
      val name = it.get(NewDotnetProjectKeys.name) ?: return@sagaAction
      val path = it.get(NewDotnetProjectKeys.path) ?: return@sagaAction
      val type = it.get(NewDotnetProjectKeys.type) ?: return@sagaAction

      // The solution file is resolved from the entity's tree item at submit time; a null path
      // aborts the same way.
      val slnFile = entity.solutionTreeItem.getSolutionFilePath() ?: return@sagaAction

      pluginScope.saga(body = NewDotnetProjectDialogNewDotnetProjectDialogAddProjectActionClosure1x1(slnFile, type, name, path, userHome))

      // This runs only after the saga has been launched; the dialog entity is created with CANCEL
      // among its close conditions.
      it.performAction(CommonTrigger.Cancel)
    }
  )

  Column(
    Modifier
      .topDialog(width = 320.dp)
      .padding(horizontal = 18.dp, vertical = 14.dp)
      .contextActions(addProjectAction)
  ) {
    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, content = NewDotnetProjectDialogNewDotnetProjectDialogClosure1x1)

    Spacer(Modifier.height(GAP_BIG))
    UiText("Project name")
    Spacer(Modifier.height(GAP_SMALL))
    val nameModel = state(NewDotnetProjectDialogNewDotnetProjectDialogNameModelClosure1x1)

    // fills in a project name that is not yet taken in the source directory
    launchOnce(NewDotnetProjectDialogNewDotnetProjectDialogClosure1x2(fs, root, nameModel))

    // Recomputed from nameModel; it only picks the input style here, and the same flag is later
    // passed to the button row.
    val nameIsValid: Boolean = memo(NewDotnetProjectDialogNewDotnetProjectDialogNameIsValidClosure1x1(nameModel))
    textInput(
      textInputModel(nameModel),
      Modifier.fillMaxWidth(),
      style = if (nameIsValid) defaultTextInputStyle() else errorTextInputStyle()
    )

    Spacer(Modifier.height(GAP_BIG))
    UiText("Project directory")
    Spacer(Modifier.height(GAP_SMALL))
    val pathModel = state(NewDotnetProjectDialogNewDotnetProjectDialogPathModelClosure1x1(root))
    // Path validity depends on both the model and the host filesystem, so both are captured by the
    // closure.
    val pathIsValid: Boolean = memo(NewDotnetProjectDialogNewDotnetProjectDialogPathIsValidClosure1x1(pathModel, fs))
    textInput(
      textInputModel(pathModel),
      Modifier.fillMaxWidth(),
      style = if (pathIsValid) defaultTextInputStyle() else errorTextInputStyle()
    )

    Spacer(Modifier.height(GAP_BIG))
    UiText("Type")
    Spacer(Modifier.height(GAP_SMALL))

    // Each pair holds a key and a display label; the whole list goes to both the type state and
    // the selector closure.
    val types = listOf(
      "classlib" to "Class Library",
      "console" to "Console Application",
      "nunit" to "NUnit 3 Test Project",
      "xunit" to "xUnit Test Project",
      "web" to "ASP.NET Core Empty",
      "mvc" to "ASP.NET Core Web App (MVC)",
    )
    val typesState = state(NewDotnetProjectDialogNewDotnetProjectDialogTypesStateClosure1x1(types))
    Modifier.fillMaxWidth().withModifier(NewDotnetProjectDialogNewDotnetProjectDialogClosure1x3(types, typesState))

    Spacer(Modifier.height(GAP_BIG))
    // The focus data carries all three models, which places the dialog's current inputs where the
    // action's keys are looked up.
    Row(
      Modifier
        .focusData(NewDotnetProjectDialogNewDotnetProjectDialogClosure1x4(nameModel, pathModel, typesState))
        .fillMaxWidth(),
      Arrangement.spacedBy(12.dp, Alignment.End),
      content = NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5(nameIsValid, pathIsValid)
    )

    Spacer(Modifier.height(4.dp))
  }
}

/**
 * Only the empty string and a single "." are rejected; "..", "./src" or a relative name all pass.
 */
internal fun isValidPath(pathString: String, os: Os): Boolean {
  return pathString.isNotEmpty() && pathString != "."
}

/**
 * Listing failure yields plain "Project". Example: children {"Project", "Project2.csproj"} gives
 * "Project" taken, then "Project2" taken via its .csproj, and returns "Project3". The loop ends
 * because the child set is finite.
 */
internal suspend fun findDefaultCsProjectName(fs: FsApi, sourceDirectoryPath: ProtocolPath): String {
  val default = "Project"
  var count = 0

  val children = fs.listDirectory(sourceDirectoryPath, includeFiles = true).let {
    if (it.isFailure) return default
    it.unwrap().map(FileInfo::name).toSet()
  }

  // first of "Project", "Project2", ... not taken by a directory or a .csproj file
  while (true) {
    // The pre-increment makes the first candidate unsuffixed and the second "Project2", so
    // "Project1" is never produced.
    val projName = default + if (++count > 1) count else ""
    if (projName !in children && projName + ".csproj" !in children) return projName
  }
}

fun ChangeScope.showNewDotnetProjectDialog(treeItem: SolutionViewTreeItem) {
  // An existing dialog is reused as is, keeping its earlier tree item; a new one is made only when
  // none exists, and more than one throws.
  val dialog = byEntityType(NewDotnetProjectDialogEntity::class).singleOrNullOrThrow() ?: new(NewDotnetProjectDialogEntity::class) {
    focusPolicy = DialogFocusPolicy.MODAL
    this.solutionTreeItem = treeItem
    closeOn = CloseOn.CANCEL + CloseOn.CLICK_OUTSIDE
  }
  showDialog(lastFocusedWindow(), dialog)
}

/**
 * Names are rejected if they exactly match a listed reserved name or contain any listed character.
 * Matching is case-sensitive, so "con" and "COM2" pass while "COM1" and "My#App" fail.
 */
internal fun isValidProjName(string: String): Boolean {
  val iList = setOf('/', '?', ':', '&', '\\', '*', '\"', '<', '>', '|', '#', '%')
  val blackList = setOf("CON", "AUX", "PRN", "COM1", "LPT2", ".", "..", "")
  if (string in blackList) return false
  return string.all { it !in iList }
}
