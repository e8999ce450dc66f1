/*
 * Provides the .NET frontend's actions for opening, closing and choosing the active solution, plus
 * the goto-panel list that shows solution candidates. The open action puts every known
 * SolutionFileEntity into the action context under ActiveSolutionsKey and opens the goto panel
 * filtered to GotoActiveSolutionProviderID. registerActiveSolutionProvider must register a factory
 * under that same id for the panel to find it. The close action removes the
 * ActiveSolutionFileEntity for the selected file. createChooseSolutionFileAction ties a smart-mode
 * problem action to the "no-active-solution-notification" problem.
 */
package fleet.plugins.dotnet.frontend.features.projectModel

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.name
import fleet.common.topology.all
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.plugins.dotnet.common.api.ActiveSolutionApi
import fleet.plugins.dotnet.common.entities.ActiveSolutionFileEntity
import fleet.plugins.dotnet.common.entities.SolutionFileEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.actions.DotnetActionId
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemId
import fleet.plugins.smartMode.common.sharedProjectRoot
import fleet.plugins.smartMode.frontend.Availability
import fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.registerSmartModeProblemAction
import fleet.util.openmap.SerializableOpenMap
import elnovia.OptOutFromScopes
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import elnovia.model.get
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

/**
 * Carries the candidate solutions into the goto panel's context; chooseSolutionAction fills it
 * with every SolutionFileEntity.
 */
internal val ActiveSolutionsKey = UniqueDataKey<Set<SolutionFileEntity>>("dotnet/activeSolutions")

/**
 * The same id is used both to open the panel and to register the provider factory, so the two must
 * stay in step.
 */
internal val GotoActiveSolutionProviderID = GotoProviderFactory.ID("active-solution")

val setActiveSolutionAction = Action(
  ActionId("dotnet/close-solution"),
  title = "Close Solution",
  ActiveSolutionsSetActiveSolutionActionClosure,
  ActiveSolutionsSetActiveSolutionActionClosure2,
)

val chooseSolutionAction = Action(
  DotnetActionId.ShowSolutionSelector.id,
  title = "Open Solution",
  { actionContext: ActionContext ->
    findPluginScope(DotnetPlugin).saga {
      // Runs in a saga on the DotnetPlugin scope, so the action returns without waiting for the
      // panel.
      performGotoPanelAction(
        listOf(GotoActiveSolutionProviderID),
        actionContext.put(ActiveSolutionsKey, SolutionFileEntity.all())
      )
    }
    // Returned as soon as the saga is launched, so the action is not passed on to other handlers.
    Propagate.STOP
  }
)

val closeActiveSolutionAction = Action(DotnetActionId.CloseActiveSolution.id, title = "Close Active Solution", { context: ActionContext ->
  val file = FleetDataKeys.files.get(context.attrsMap)?.firstOrNull()?.fileAddress
  if (file != null) {
    // a file may back at most one active solution; more than one is an error
    var currentActiveSolution: ActiveSolutionFileEntity? = null
    var found = false
    // Acts as single-or-none: zero matches leave currentActiveSolution null and nothing is
    // deleted, while a second match fails the require on its iteration.
    for (element in entities(ActiveSolutionFileEntity.fileAddressAttr, file)) {
      require(!found) { "Collection contains more than one matching element: $currentActiveSolution, $element" }
      currentActiveSolution = element
      found = true
    }
    // The delete is issued through changeAsync, so the action does not wait for it to be applied.
    if (currentActiveSolution != null) findPluginScope(DotnetPlugin).changeAsync {
      delete(currentActiveSolution)
    }
  }
  Propagate.STOP
}, { actionContext: ActionContext, defaultPresentation: ActionPresentation ->
  val fileAddress = FleetDataKeys.files.get(actionContext.attrsMap)?.firstOrNull()?.fileAddress
  when {
    fileAddress == null -> null
    // The suffix check ignores case, so "App.SLN" and "Web.CSPROJ" pass, while "Lib.fsproj" hides
    // the action.
    !fileAddress.name.endsWith(".sln", true) && !fileAddress.name.endsWith(".csproj", true) -> null
    // Shown only when the selected file already backs an active solution, which matches what the
    // close handler can delete.
    !entities(ActiveSolutionFileEntity.fileAddressAttr, fileAddress).any() -> null
    else -> defaultPresentation
  }
})

internal fun PluginScope.setActiveSolution(id: ProjectRootId, file: FileAddress){
  saga {
    // single() throws unless exactly one ActiveSolutionApi instance is found.
    all(ActiveSolutionApi).single().api.setActiveSolution(id, file, true)
  }
}

fun ContributionScope.createChooseSolutionFileAction() {
  val action = registerSmartModeProblemAction(ActionId("choose-solution-file"), "Choose Solution File") { ctx: ActionContext, problemData: SerializableOpenMap<SmartModeProblemDomain> ->
    val root = problemData.sharedProjectRoot
    // A problem with no shared project root produces no work.
    if (root != null) {
      contributorScope.saga(root) {
        ActiveSolutionsCreateChooseSolutionFileActionActionClosure1x1(root, ctx).invoke(this)
      }
    }
  }

  // Registers the action as an entry titled "Add…" with order 0 in the smart-mode popup for the
  // missing-active-solution problem.
  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.SmartModePopup
    it[SmartModeProblemActionEntity.orderAttr] = 0
    it[SmartModeProblemActionEntity.titleAttr] = "Add\u2026"
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = SmartModeProblemId("no-active-solution-notification")
    it[SmartModeProblemActionEntity.actionAttr] = action
  }
}

@Composable
@OptOutFromScopes
internal fun FocusTargetScope.solutionList(result: GotoActiveSolutionResult) {
  boundary {
    val matcher = result.matcher
    val pluginScope = LocalPluginScope.current

    // Lists result.solutionFiles; the matcher goes to the presentation and the plugin scope goes
    // to the intents.
    val listModel = listModel(
      items = result.solutionFiles,
      key = ActiveSolutionsSolutionListListModelClosure1x1,
      stale = ActiveSolutionsSolutionListListModelClosure1x2,
      options = ListViewOptions(verticalScroll = true, sizeByContent = true),
      intents = ActiveSolutionsSolutionListListModelClosure1x3(pluginScope),
      presentation = ActiveSolutionsSolutionListListModelClosure1x4(matcher)
    )

    InnerList(listModel, sizeByContent = true)
  }
}

fun ContributionScope.registerActiveSolutionProvider() {
  // Binds GotoActiveSolutionProvider to the id that chooseSolutionAction opens the goto panel
  // with.
  gotoProviderFactory(GotoActiveSolutionProviderID, GotoActiveSolutionProvider)
}
