/*
 * Supplies the goto panel's color theme picker. Search builds three fixed groups from all theme
 * entities: default themes, custom themes, and a single edit action, with the islands layout
 * setting deciding which themes count as defaults. Moving the selection previews a theme at once
 * through process, which runs a saga on the plugin scope. Cancelling, or highlighting the edit
 * action, switches back to the theme captured when the provider was created. Search does not
 * filter by queryText itself; it only passes it into the result.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.settings.querySettingsKey
import fleet.dock.api.ThemeId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.IslandsLayoutKey
import fleet.frontend.LocalPluginScope
import fleet.frontend.theme.SYNC_WITH_OS
import fleet.frontend.theme.ThemeEntity
import fleet.frontend.theme.switchToTheme
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.themes.THEME_DEFAULT_DARK
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.THEME_ISLANDS_DARK
import fleet.themes.THEME_ISLANDS_LIGHT
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.components.list.ListViewOptions

class GotoThemeProvider(
  val pluginScope: PluginScope,
  private val initialValue: ThemeId,
) : GotoProviderWithSeparatedGroups<GotoThemeItem>() {

  companion object : GotoProviderFactory<GotoProviderWithSeparatedGroupsResult<GotoThemeItem>> {
    val ID = GotoProviderFactory.ID("go-to-theme")

    override val name: String = "Color Theme…"

    override val ReadScope.placeholderText: String
      get() = "Select color theme"

    override val plaqueText: String = "Theme"

    override val trigger: Trigger = FleetActionIds.ShowGotoThemePanel.id

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoProviderWithSeparatedGroupsResult<GotoThemeItem>> {
      val pluginScope = LocalPluginScope.current
      // remember keeps the theme read on first composition, so recompositions reuse the value that
      // cancel and the edit action later restore.
      return GotoThemeProvider(pluginScope, remember { ThemeId(querySettingsKey(FleetFrontendSettingsKeys.theme)) })
    }

    override val useSelectionForInitialQuery: Boolean = false
  }


  override fun ElnoviaContext.listViewOptions(): ListViewOptions = gotoPanelListViewOptions.copy(showHeaders = true)

  /**
   * Default themes and the edit action get no title, and every other theme falls under "Custom
   * themes".
   */
  override fun groupTitle(item: GotoThemeItem): String? {
    return when (item) {
      is GotoThemeItem.Theme -> if (item.isDefaultTheme) {
        null
      } else {
        "Custom themes"
      }
      else -> null
    }
  }

  override suspend fun onListSelectionChange(selectedItem: GotoThemeItem) = when (selectedItem) {
    is GotoThemeItem.Theme -> process(selectedItem.id)
    // Highlighting the edit action previews the original theme, since it is not a theme of its
    // own.
    GotoThemeItem.EditThemeAction -> process(initialValue)
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: GotoThemeItem): Boolean {
    when (confirmedItem) {
      is GotoThemeItem.Theme -> process(confirmedItem.id)
      GotoThemeItem.EditThemeAction -> {
        // Both steps run in one saga, so the original theme is switched back before the editor
        // action is performed.
        pluginScope.saga {
          switchToTheme(initialValue)
          performAction(actionContext, FleetActionIds.EditColorTheme.id)
        }
      }
    }
    // Returns true for every confirmed item.
    return true
  }

  override fun onCancel(actionContext: ActionContext) {
    process(initialValue)
  }

  override fun emptyText() = "No themes found"

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProviderWithSeparatedGroupsResult<GotoThemeItem>> {
    val isIslandsLayoutEnabled = querySettingsKey(IslandsLayoutKey.islandsEnabledKey)

    // Islands themes are only offered when the islands layout is enabled
    val actualThemes =
      if (isIslandsLayoutEnabled) ThemeEntity.all()
      else ThemeEntity.all().mapNotNull {
        if (it.themeId != THEME_ISLANDS_DARK.id && it.themeId != THEME_ISLANDS_LIGHT.id) {
          it
        }
        else {
          null
        }
      }

    val defaultLightThemeId =
      if (isIslandsLayoutEnabled)
        THEME_ISLANDS_LIGHT.id
      else {
        THEME_DEFAULT_LIGHT.id
      }

    val defaultDarkThemeId =
      if (isIslandsLayoutEnabled) {
        THEME_ISLANDS_DARK.id
      } else {
        THEME_DEFAULT_DARK.id
      }

    // With islands enabled, the defaults are SYNC_WITH_OS plus the islands dark and light themes,
    // so THEME_DEFAULT_DARK and THEME_DEFAULT_LIGHT land among the custom themes; with islands
    // disabled, it is the reverse, and the islands themes were already dropped.
    val (defaultThemes, otherThemes) = actualThemes.partition { themeId ->
      themeId.themeId == SYNC_WITH_OS || themeId.themeId == defaultDarkThemeId || themeId.themeId == defaultLightThemeId
    }
    // Each group is sorted by display name, and the flag passed here is what groupTitle uses to
    // choose the header.
    val defaultThemesIds = defaultThemes.sortedBy { it.name }.map { GotoThemeItem.Theme(it.themeId, isDefaultTheme = true) }
    val otherThemesIds = otherThemes.sortedBy { it.name }.map { GotoThemeItem.Theme(it.themeId, isDefaultTheme = false) }

    val editThemeActionSet = listOf(GotoThemeItem.EditThemeAction)
    // Each collection emits exactly one result, with groups in the order defaults, custom, then
    // edit.
    return flow {
      emit(GotoProviderWithSeparatedGroupsResult(listOf(defaultThemesIds, otherThemesIds, editThemeActionSet), queryText))
    }
  }

  override fun itemName(item: GotoThemeItem): String =
    when (item) {
      is GotoThemeItem.Theme -> {
        // If no entity has this id, the raw id string is shown instead.
        entityOnNonUniqueAttribute(ThemeEntity.themeIdAttr, item.id)?.name ?: item.id.id
      }
      GotoThemeItem.EditThemeAction -> "Edit Color Theme…"
    }

  fun process(selectedItem: ThemeId) {
    pluginScope.saga {
      // dispatchEvenIfEqual = true makes the switch happen even when the id equals the current
      // theme, for example when returning to initialValue.
      switchToTheme(selectedItem, dispatchEvenIfEqual = true)
    }
  }
}
