/*
 * Builds the plugins tab: it turns plugin list entries into keyed list rows, shows the tab
 * contents once the approval state has loaded, records approvals in the database, and removes
 * plugins along with the plugins that depend on them. pluginsTabView waits for the approval load
 * and then places the approval-derived values in context before rendering PluginsTabContents.
 * signApproval writes its approval entities inside one change block. Both removal functions read
 * the applied plugins config and collect transitive dependents through the recursive helper. They
 * then either call removeAction directly or show a dialog first.
 */
package fleet.settings.plugin

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.byEntityType

import fleet.bundles.PluginCommand
import fleet.bundles.PluginName
import fleet.common.plugins.ApproveTarget
import fleet.common.plugins.WorkspaceResolvedConfigApprovalEntity
import fleet.frontend.FrontendPlugins
import fleet.frontend.FrontendResolvedConfigApprovalEntity
import fleet.frontend.PluginsConfigApproval
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.change
import fleet.kernel.plugins.AppliedPluginsConfig
import fleet.kernel.shared

import kotlinx.coroutines.flow.MutableSharedFlow

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.defaultTextInputStyle
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.boundary

import kotlin.time.Duration.Companion.milliseconds

/**
 * Plugin rows use the plugin name as their key, so a row keeps its identity across list rebuilds.
 * Gap rows get a fresh Any() key on every call, so no two gap keys are ever equal.
 */
fun PluginListItem.toListItem(reviewsRequestMutableFlow: MutableSharedFlow<PluginName>): ListItem<PluginListItem> =
  when (this) {
    is PluginListItem.Category -> ListItem(
      key = this,
      item = this,
      this::class,
      false
    ) {
      CategoryView(this@toListItem)
    }

    is PluginListItem.Item -> ListItem(
      key = pluginInfo.pluginName,
      item = this,
      this::class
    ) {
      PluginCard(pluginInfo, reviewsRequestMutableFlow)
    }

    is PluginListItem.NewConfigurationItem -> ListItem(
      key = pluginInfo.pluginName,
      item = this,
      this::class
    ) {
      NewConfigurationPluginCard(pluginInfo, reviewsRequestMutableFlow)
    }

    is PluginListItem.Gap -> ListItem(
      key = Any(),
      item = this,
      this::class,
      false
    ) {
      Spacer(modifier = Modifier.fillMaxWidth().height(22.dp))
    }

    is PluginListItem.HalfGap -> ListItem(
      key = Any(),
      item = this,
      this::class,
      false
    ) {
      // This spacer is half the 22.dp height of a full Gap.
      Spacer(modifier = Modifier.fillMaxWidth().height(11.dp))
    }
  }

@Composable
fun ElnoviaContext.pluginsTabView(pluginsTab: PluginsTab) {
  boundary {
    // While the load is pending, Loading is the value used, so the progress bar branch renders.
    // Only Ok leads to the tab contents.
    val initialApprovalState = loadApprovalState.withMinDelay(750.milliseconds).await { ApprovalLoadState.Loading }
    when (initialApprovalState) {
      ApprovalLoadState.FailureOrUnset -> ErrorView("Failed to load plugins config")
      is ApprovalLoadState.Ok ->
        LocalPluginsApproval.provides(initialApprovalState.approvedTarget) {
          // If the context holds an approved target, the entity value becomes Approved wrapping
          // that target. Otherwise it becomes UnApproved.
          LocalConfigScope.provides(
            { context ->
              context[LocalPluginsApproval]?.let { LocalWorkspaceOrFrontendEntity.provides(fleet.common.plugins.ApprovalState.Approved(it)) } ?: LocalWorkspaceOrFrontendEntity.provides(
                fleet.common.plugins.ApprovalState.UnApproved)
            }) {
            PluginsTabContents(pluginsTab)
          }
        }

      ApprovalLoadState.Loading -> LinearProgress(5.dp)
    }
  }
}

/**
 * With frontendOnly false, a shared workspace approval entity is created, along with a
 * PluginsConfigApproval that points to it. With frontendOnly true, only the frontend approval
 * entity is replaced. In both cases newSettings is stored as ApproveTarget.Commands.
 */
suspend fun signApproval(newSettings: List<PluginCommand>, frontendOnly: Boolean) {
  change {
    if (!frontendOnly) {
      val workspaceApproval = shared {
        new(WorkspaceResolvedConfigApprovalEntity) {
          it.set(WorkspaceResolvedConfigApprovalEntity.approvedTargetAttr, ApproveTarget.Commands(newSettings))
        } as WorkspaceResolvedConfigApprovalEntity
      }
      new(PluginsConfigApproval) {
        it.set(PluginsConfigApproval.workspaceApprovalAttr, workspaceApproval)
      }
      workspaceApproval
    }
    else {
      // Any existing frontend approval is deleted before the new one is created, so singleOrNull
      // keeps finding at most one.
      FrontendResolvedConfigApprovalEntity.singleOrNull()?.also { delete(it) }
      new(FrontendResolvedConfigApprovalEntity) {
        it.set(FrontendResolvedConfigApprovalEntity.approvedTargetAttr, ApproveTarget.Commands(newSettings))
      }
    }
  }
  FrontendPlugins.log.info { "PluginsTab: Approval was singed for both workspace and frontend" }
}

@Composable
fun SearchField(textInputState: StateCell<TextInputData>, modifier: Modifier = Modifier) {
  val iconKey = IconKeys.search

  // The change arguments are ignored. Every edit applies searchFieldUpdate to the shared state
  // cell.
  val textInputModel = textInputModel(
    state = textInputState,
    onChange = { _, _ ->
      textInputState.update { searchFieldUpdate() }
    }
  )

  textInput(
    textInputModel = textInputModel,
    icon = iconKey,
    modifier = modifier.fillMaxWidth(),
    placeHolder = "Search marketplace",
    style = defaultTextInputStyle()
  )
}

/**
 * Inverts the dependency lists into a map from dependency name to its dependents. For example, if
 * A depends on B and C depends on A, the map is B to [A] and A to [C]. With target B, the result
 * is {A, C}. The target itself appears only if a dependency cycle leads back to it.
 */
private fun allTransitivelyDependentPlugins(bundlesToLoad: Collection<fleet.bundles.PluginDescriptor>, target: PluginName): Set<fleet.bundles.PluginDescriptor> {
  // Maps each dependency name to the plugins that depend on it
  val depsToPlugin = bundlesToLoad
    .flatMap { bundle ->
      bundle.deps.keys.map { dependency ->
        dependency to bundle
      }
    }.groupBy({
                 it.first
               }) { it.second }
  return allTransitivelyDependentPlugins(depsToPlugin, target)
}

// Widens the set of dependent plugins until it stops changing
private fun allTransitivelyDependentPlugins(depsToPlugin: Map<PluginName, List<fleet.bundles.PluginDescriptor>>,
                                            target: PluginName,
                                            partialAnswer: Set<fleet.bundles.PluginDescriptor> = emptySet()): Set<fleet.bundles.PluginDescriptor> {

  // The first pass seeds the set with the target's direct dependents. Each later pass keeps every
  // entry and adds that entry's dependents, so the set only grows. In the B example, the first
  // pass gives {A}, the second gives {A, C}, and the third gives {A, C} again. If the target has
  // no dependents, the empty set equals the empty partial answer and is returned at once.
  val dependantPlugins = (if (partialAnswer.isEmpty()) {
    depsToPlugin.getOrDefault(target, emptyList())
  }
  else {
    partialAnswer.flatMap { partialResultEntry ->
      val plugins = depsToPlugin.getOrDefault(partialResultEntry.name, emptyList())
      plugins.filter { it !in partialAnswer } + partialResultEntry
    }
  }).toSet()

  // Recursion stops at the first pass that adds no plugin.
  return if (dependantPlugins == partialAnswer) dependantPlugins
  else allTransitivelyDependentPlugins(depsToPlugin, target, dependantPlugins)
}

suspend fun removeThePluginMaybeWithAllDependentOnes(name: PluginName, presentableName: String, window: WindowEntity, removeAction: suspend (List<PluginName>) -> Unit) {
  val appliedPluginsConfig: AppliedPluginsConfig = byEntityType(AppliedPluginsConfig::class).first()
  val bundlesToLoad = appliedPluginsConfig.pluginsConfig.bundlesToLoad

  val dependantPlugins = allTransitivelyDependentPlugins(bundlesToLoad, name).sortedWith(compareBy { it.readableName() })
  // Dependents whose names are in ALL_MICRO_PLUGINS are left out of the dialog. If only such
  // plugins depend on the target, everything is removed without asking.
  val dependantMacroPlugins = dependantPlugins.filterNot { it.name.name in ALL_MICRO_PLUGINS }
  if (dependantMacroPlugins.isEmpty()) {
    // The list passed to removeAction holds every dependent, micro ones included, with the target
    // appended last.
    removeAction(dependantPlugins.map { it.name } + name)
  }
  else {
    // Each dependent is shown on its own indented line, in readable-name order.
    val pluginListString = dependantMacroPlugins.joinToString("\n") { "    - ${it.readableName()}" }
    val res = showAlertDialog(title = "Remove Dependent Plugins",
                              message = "Remove plugins dependent on $presentableName plugin:" + "\n" + pluginListString,
                              window = window,
                              actions = *arrayOf(AlertDialogAction.Cancel(),
                                                 AlertDialogAction.Confirm("Remove")))
    // On confirm the target is passed to removeAction together with all its dependents; any other
    // dialog result removes nothing.
    if (res.type != AlertDialogActionType.Confirm) return
    else removeAction(dependantPlugins.map { it.name } + name)
  }

}

/**
 * Unlike the function above, this one counts micro plugins as blockers too. Any dependent at all
 * stops the removal.
 */
suspend fun removeThePluginIfNoDependentOnes(name: PluginName, presentableName: String, window: WindowEntity, removeAction: suspend (List<PluginName>) -> Unit) {
  val appliedPluginsConfig: AppliedPluginsConfig = byEntityType(AppliedPluginsConfig::class).first()
  val bundlesToLoad = appliedPluginsConfig.pluginsConfig.bundlesToLoad

  val dependantPlugins = allTransitivelyDependentPlugins(bundlesToLoad, name).sortedWith(compareBy { it.readableName() })
  if (dependantPlugins.isEmpty()) {
    removeAction(listOf(name))
  }
  else {
    val pluginListString = dependantPlugins.joinToString("\n") { "    - ${it.readableName()}" }
    // The dialog offers only Cancel, and its result is not read, so nothing is removed on this
    // path.
    showAlertDialog(title = "Remove Dependent Plugins",
                    message = "Cannot remove the $presentableName plugin because it is required by other plugins." +
                              " Consider removing the following plugins:\n" + pluginListString + "\n\n Note: the 'Remove All' option is not currently supported.",
                    window = window,
                    actions = *arrayOf(
                      AlertDialogAction.Cancel()))
  }

}
