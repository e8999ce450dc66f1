/*
 * Renders the terminal profile setting as a dropdown. A remembered cell builds the profile list:
 * the system entry, held in state, comes first, followed by one user entry for each profile read
 * from the lazy settings document. CellConsumer rebuilds the dropdown from the cell's current
 * value and adds a separator and an edit entry at the end. Opening, events, selection, keys and
 * custom content are handled by separate objects, which receive the document and, for opening, the
 * current profile list.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.theme
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.WindowEntity
import fleet.frontend.run.impl.terminal.terminalProfileSettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping
import elnovia.ElnoviaContext
import elnovia.state

/**
 * The dropdown always shows this fixed text as its value, whatever profiles the list holds.
 */
const val DEFAULT_PROFILE_UI_SETTINGS_NAME = "Default profile"

@Composable
fun ElnoviaContext.customProfileSettingsRenderer(lazyDocument: LazySettingsDocument, matcher: TextMatching.Matcher) {
  // These are read once from composition locals so that they can be passed to the custom-content
  // renderer as plain values.
  val window: WindowEntity = LocalWindowEntity.current
  val pluginScope: PluginScope = LocalPluginScope.current

  val allProfilesCell = rememberCell {
    // The system profile cell is filled in by a background effect
    val systemProfile = state(ProfileSettingsDropdownCustomProfileSettingsRendererAllProfilesCellSystemProfileClosure1x1)
    LaunchedBackgroundEffect(ProfileSettingsDropdownCustomProfileSettingsRendererAllProfilesCellClosure1x1(lazyDocument, systemProfile))

    // The system entry is always first, and user profiles follow in query order. With no user
    // profiles, the list holds only the system entry.
    buildList<ProfileDropdown.Item> {
      add(read(systemProfile))
      for (profile in lazyQuerySettingsKey(terminalProfileSettingsKey, lazyDocument)) {
        add(ProfileDropdown.Item.User(profile))
      }
    }
  }

  CellConsumer(allProfilesCell) { allProfilesState ->
    val allProfiles = allProfilesState.value
    // The separator and edit entry always come last. For example, one user profile gives system,
    // user, separator, edit.
    val listItems = buildList<ProfileDropdown> {
      addAll(allProfiles)
      add(ProfileDropdown.Separator)
      add(ProfileDropdown.EditProfiles)
    }

    dropDownListWithCustomMapping(
      value = DEFAULT_PROFILE_UI_SETTINGS_NAME,
      filter = matcher,
      items = listItems,
      width = 111.dp,
      onOpen = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x1(lazyDocument, allProfiles),
      onEvent = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x2(lazyDocument),
      onSelect = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x3,
      onKey = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x4,
      renderItem = { item, _ ->
        item as ProfileDropdown.Item
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
          UiText(item.name, theme[ThemeKeys.TextPrimary])
          // A dimmed program text appears only when the item has a profile whose program is
          // non-null.
          item.profile?.program?.let {
            UiText(it, theme[ThemeKeys.TextDimmed])
          }
          if (item is ProfileDropdown.Item.System) {
            UiText("System", theme[ThemeKeys.TextDimmed])
          }
        }
      },
      renderCustomContent = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x6(pluginScope, lazyDocument, window)
    )
  }
}
