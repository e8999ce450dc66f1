/*
 * Backs a goto-panel chooser that opens a new terminal with a picked profile. The companion
 * factory builds a provider from an action context, which must carry the working directory. The
 * provider streams results from search, draws each row, filters rows by the query and acts on the
 * confirmed row. Search seeds a state flow and passes it, with the query and the flow collector,
 * to a closure that produces the results. Separator rows are drawn differently, are never
 * selectable and always match, and confirming any other row launches navigation on the plugin
 * scope.
 */
package fleet.frontend.run.impl.terminal.profile

import fleet.api.FileAddress
import fleet.frontend.ui.gotoPanel.GotoProviderFactory

import elnovia.model.ActionId
import elnovia.model.UniqueDataKey
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithList
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.gotoPanelPadding
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import fleet.compose.theme.components.popupItemCellColors
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.Trigger
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

val NewTerminalWithProfileActionId: ActionId = ActionId("terminal/new-with-profile")

val NewTerminalWithProfileGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("new-terminal-with-profile")

val WithProfileChooserKey: UniqueDataKey<Boolean> = UniqueDataKey("terminal/with-profile-chooser")

val TerminalWorkingDirKey: UniqueDataKey<FileAddress> = UniqueDataKey("terminal/working-dir")

/**
 * workingDir sets where every new terminal from this provider starts, and which host the
 * edit-profiles row targets.
 */
class NewTerminalWithProfileGotoProvider(val pluginScope: PluginScope, internal val workingDir: FileAddress) : GotoProviderWithList<NewTerminalWithProfileElement>() {
  companion object : GotoProviderFactory<GotoProviderWithListResult<NewTerminalWithProfileElement>> {
    override val name: String
      get() = "Terminal Profile"
    override val plaqueText: String?
      get() = null
    override val trigger: Trigger
      get() = newTerminalWithProfileActionId

    override val ReadScope.placeholderText: String
      get() = "Select profile for new terminal"

    override val useSelectionForInitialQuery: Boolean
      get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): NewTerminalWithProfileGotoProvider {
      // Throws IllegalArgumentException with this message when the action context has no working
      // directory, so the chooser cannot open without one.
      val workingDir = requireNotNull(actionContext.get(terminalWorkingDirKey)) { "Unknown working directory for new terminal" }
      return NewTerminalWithProfileGotoProvider(findPluginScope(RunPlugin), workingDir)
    }

  }

  override fun emptyText(): String = "No profiles found"

  override val reactive: Boolean = true

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<NewTerminalWithProfileElement>> = flow {
    // Search starts with no system profile, no user default and no user profiles.
    val state = MutableStateFlow(SearchRes(null, false, persistentListOf()))

    // The closure receives the state, this provider, the flow collector and the query.
    // coroutineScope keeps the flow open until the closure and every child coroutine it starts
    // have finished.
    coroutineScope(NewTerminalWithProfileGotoProviderSearchClosure2x1(state, this@NewTerminalWithProfileGotoProvider, this, queryText))
  }

  @Composable
  override fun ElnoviaContext.renderItem(item: NewTerminalWithProfileElement, opts: ListItemOpts, matcher: GotoMatcher) {
    when (item) {
      NewTerminalWithProfileElement.Separator -> gotoPanelResultListSeparator()
      else -> {
        // Every row except a separator uses a fixed 24 dp cell, and its content closure receives
        // both the item and the matcher.
        defaultListCell(opts, { popupItemCellColors(it) }, Modifier.height(24.dp).padding(horizontal = gotoPanelPadding), content = NewTerminalWithProfileGotoProviderRenderItemClosure2(item, matcher))
      }
    }
  }

  override fun ReadScope.isSelectable(item: NewTerminalWithProfileElement): Boolean {
    return item != NewTerminalWithProfileElement.Separator
  }

  // There are only two keys, so all separators share one measured height and all other rows share
  // another.
  override fun ReadScope.heightKey(item: NewTerminalWithProfileElement): Any = when (item == NewTerminalWithProfileElement.Separator) {
    true -> "separator"
    false -> "item"
  }

  override fun matches(item: NewTerminalWithProfileElement, matcher: GotoMatcher): Boolean {
    return when (item) {
      is NewTerminalWithProfileElement.ProfileWithMeta -> matcher.matches(item.profile.name)
      // Command rows match on fixed titles, so typing "edit" keeps this row while profiles are
      // filtered by their names.
      NewTerminalWithProfileElement.EditProfiles -> matcher.matches("Edit Terminal Profiles…")
      NewTerminalWithProfileElement.SelectDefaultProfile -> matcher.matches("Select Default Terminal Profile…")
      // Separators always match, so the query never removes them from the list.
      NewTerminalWithProfileElement.Separator -> true
    }
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: NewTerminalWithProfileElement) {
    // The window is read from the action context before launching, so the coroutine does not use
    // the context later.
    val window = actionContext.windowEntity
    pluginScope.launch {
      when (confirmedItem) {
        is NewTerminalWithProfileElement.ProfileWithMeta -> navigate(terminalViewTypeId, TerminalLocation.New(workingDir, confirmedItem.profile), ShowOpts(window = window))
        // Opens the profile settings for the host that owns the working directory, while the
        // default-profile setting below takes only the window.
        NewTerminalWithProfileElement.EditProfiles -> navigateToTerminalProfileSetting(workingDir.hostId, window)
        NewTerminalWithProfileElement.SelectDefaultProfile -> navigateToDefaultTerminalProfileSetting(window)
        // isSelectable rejects the separator, so it is never confirmed.
        NewTerminalWithProfileElement.Separator -> error("unreachable")
      }
    }
  }

}
