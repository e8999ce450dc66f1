/*
 * Supplies a goto-panel list for picking a terminal profile to open a new terminal in a given
 * working directory. The companion object acts as the factory: it reads the working directory from
 * the action context and builds the provider with the run plugin's scope. search streams results
 * through searchNewTerminal, renderItem draws each element, and matches filters elements by their
 * label. onConfirm hands the chosen element to onConfirmNewTerminal in the plugin scope. Separator
 * elements draw as dividers, cannot be selected and pass every filter.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.actions.getWindowEntity
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithList
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.gotoPanelPadding
import fleet.frontend.ui.gotoPanel.gotoPanelResultListSeparator
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope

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

class NewTerminalWithProfileGotoProvider(val pluginScope: PluginScope, private val workingDir: FileAddress) : GotoProviderWithList<NewTerminalWithProfileElement>() {
  override val reactive: Boolean = true

  @Composable
  override fun ElnoviaContext.renderItem(item: NewTerminalWithProfileElement, opts: ListItemOpts, matcher: GotoMatcher) {
    when (item) {
      NewTerminalWithProfileElement.Separator -> gotoPanelResultListSeparator()
      else -> defaultListCell(opts, { popupItemCellColors(it) }, Modifier.height(24.dp).padding(horizontal = gotoPanelPadding)) { colors ->
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
          // Picks the main label per element kind and highlights the characters the current query
          // matched.
          UiText(when (item) {
                   NewTerminalWithProfileElement.EditProfiles -> "Edit Terminal Profiles…"
                   NewTerminalWithProfileElement.SelectDefaultProfile -> "Select Default Terminal Profile…"
                   is NewTerminalWithProfileElement.ProfileWithMeta -> item.profile.name
                   // The outer when already routes Separator to the divider branch, so this arm
                   // exists only to keep the inner when exhaustive.
                   NewTerminalWithProfileElement.Separator -> error("unreachable")
                 }.buildStringWithMatcher(matcher.toMatcher(), color = colors.text), style = TextStyleKeys.Default, trim = Trim.End)
          // Profile rows also show the profile's command line in the secondary color, plus an
          // optional trailing tag.
          if (item is NewTerminalWithProfileElement.ProfileWithMeta) {
            UiText(item.profile.getCommandLine().buildStringWithMatcher(matcher.toMatcher(), color = colors.secondaryText), style = TextStyleKeys.Default, trim = Trim.End)
            // Default is checked first, so a profile that is both default and system is tagged
            // "Default".
            val secondaryText = when {
              item.default -> "Default"
              item.system -> "System"
              else -> null
            }
            if (secondaryText != null) {
              // The weighted spacer takes the leftover row width, pushing the tag to the right
              // edge.
              Spacer(Modifier.weight(1f))
              UiText(secondaryText.buildStringWithMatcher(matcher.toMatcher(), color = colors.secondaryText), style = TextStyleKeys.Default, trim = Trim.End)
            }
          }
        }
      }
    }
  }

  override fun ReadScope.isSelectable(item: NewTerminalWithProfileElement): Boolean {
    return item != NewTerminalWithProfileElement.Separator
  }

  override fun ReadScope.heightKey(item: NewTerminalWithProfileElement): Any {
    // Only two height keys exist, so the list treats every separator as one height class and every
    // other row as another.
    return if (item == NewTerminalWithProfileElement.Separator) "separator" else "item"
  }

  /**
   * Profiles are matched by name only, even though their command line is also highlighted in
   * renderItem.
   */
  override fun matches(item: NewTerminalWithProfileElement, matcher: GotoMatcher): Boolean {
    return when (item) {
      is NewTerminalWithProfileElement.ProfileWithMeta -> matcher.matches(item.profile.name)
      // These literals must stay identical to the labels in renderItem, or filtering and
      // highlighting will disagree.
      NewTerminalWithProfileElement.EditProfiles -> matcher.matches("Edit Terminal Profiles…")
      NewTerminalWithProfileElement.SelectDefaultProfile -> matcher.matches("Select Default Terminal Profile…")
      // Returning true keeps dividers in the list whatever the query is.
      NewTerminalWithProfileElement.Separator -> true
    }
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: NewTerminalWithProfileElement) {
    // The window is resolved from the action context on the calling side, before the coroutine
    // starts.
    val window = actionContext.getWindowEntity()
    pluginScope.launch {
      onConfirmNewTerminal(confirmedItem, this@NewTerminalWithProfileGotoProvider, window)
    }
  }

  /**
   * The collector runs searchNewTerminal with a MutableStateFlow receiver seeded as
   * SearchRes(null, false, empty list). coroutineScope makes the flow complete only after every
   * child started inside it has finished.
   */
  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<NewTerminalWithProfileElement>?> = flow {
    with(MutableStateFlow(SearchRes(null, false, persistentListOf()))) {
      coroutineScope {
        searchNewTerminal(queryText)
      }
    }
  }

  companion object : GotoProviderFactory<GotoProviderWithListResult<NewTerminalWithProfileElement>> {
    override val name: String get() = "Terminal Profile"
    override val plaqueText: String? get() = null

    override val trigger: Trigger get() = newTerminalWithProfileActionId

    override fun ReadScope.getPlaceholderText(): String = "Select profile for new terminal"

    /**
     * The query always starts empty rather than from the current selection.
     */
    override val useSelectionForInitialQuery: Boolean get() = false

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): NewTerminalWithProfileGotoProvider {
      // If the action context lacks terminalWorkingDirKey, this throws IllegalArgumentException,
      // so no provider is built without a directory.
      val workingDir = requireNotNull(actionContext[terminalWorkingDirKey]) { "Unknown working directory for new terminal" }
      return NewTerminalWithProfileGotoProvider(findPluginScope(RunPlugin), workingDir)
    }

  }

  /**
   * Text shown when no element is listed for the query.
   */
  override fun emptyText(): String = "No profiles found"
}
