/*
 * Renders the settings dropdown that picks the terminal's default profile. A remembered cell
 * builds the profile list, and the consumer adds a separator and an edit entry after it. The
 * current selection is found from the default-profile setting and falls back to the system entry.
 * A new selection is written back to the settings document as "system" or as the user profile's
 * name.
 */
package fleet.frontend.run.impl.terminal.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import fleet.common.settings.changeInDocument
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.text.TextMatching
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.impl.terminal.terminalDefaultProfileSettingsKey
import fleet.frontend.run.impl.terminal.terminalProfileSettingsKey
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.plugins.misc.frontend.settings.dropDownListWithCustomMapping
import elnovia.ElnoviaContext
import elnovia.state

@Composable
fun ElnoviaContext.customProfileSettingsRenderer(
  lazyDocument: LazySettingsDocument,
  matcher: TextMatching.Matcher,
) {
  // These composition locals are read here, in composable scope, so the link row renderer further
  // down can capture them.
  val window = LocalWindowEntity.current
  val pluginScope = LocalPluginScope.current

  // The system profile comes first, followed by the user profiles from the settings
  val allProfiles: @Composable ElnoviaContext.() -> List<ProfileDropdown.Item> = {
    val systemProfile = state(ProfileSettingsDropdownCustomProfileSettingsRendererAllProfilesCellSystemProfileClosure1x1)
    LaunchedBackgroundEffect(ProfileSettingsDropdownCustomProfileSettingsRendererAllProfilesCellClosure1x1(lazyDocument, systemProfile))
    buildList<ProfileDropdown.Item> {
      // The system entry is added before any user profile, so it always leads the list.
      add(read(systemProfile))
      // User profiles keep the order in which the settings query returns them, each wrapped as a
      // User item.
      for (profile in lazyQuerySettingsKey(terminalProfileSettingsKey, lazyDocument)) {
        add(ProfileDropdown.Item.User(profile))
      }
    }
  }
  // The block calls composables (state and the background effect), so it is remembered as a composable cell.
  val allProfilesCell = rememberCell(allProfiles)

  CellConsumer(allProfilesCell) { allProfilesState ->
    val allProfiles = allProfilesState.value
    // Only the profile entries are selectable (see isSelectable); the separator and edit entry are
    // display rows.
    val listItems = buildList {
      addAll(allProfiles)
      add(ProfileDropdown.Separator)
      add(ProfileDropdown.EditProfiles)
    }
    // Selection matches by name and takes the first hit, so two user profiles with the same name
    // both resolve to the earlier one.
    dropDownListWithCustomMapping(
      label = DEFAULT_PROFILE_UI_SETTINGS_NAME,
      searchText = matcher,
      list = listItems,
      itemWidth = 111.dp,
      currentSelection = {
        val defaultProfileName = lazyQuerySettingsKey(terminalDefaultProfileSettingsKey, lazyDocument)
        val systemProfile by lazy { allProfiles.first { it is ProfileDropdown.Item.System } }
        // "system" is the stored name of the built-in system profile
        if (defaultProfileName != "system") {
          // A stored name that matches no listed profile falls back to the system entry, which is
          // looked up only when needed.
          allProfiles.firstOrNull { it.name == defaultProfileName } ?: systemProfile
        } else {
          // The stored value "system" goes straight to the system entry without a name search.
          systemProfile
        }
      },
      onSelectionChanged = { newProfile ->
        val value = when (newProfile) {
          is ProfileDropdown.Item.System -> "system"
          is ProfileDropdown.Item.User -> newProfile.profile.name
          else -> error("unreachable")
        }
        changeInDocument(terminalDefaultProfileSettingsKey, lazyDocument.getOrCreateDocument(), value)
      },
      // explicitly implemented to show separators
      itemKind = { item -> if (item == ProfileDropdown.Separator) "separator" else "item" },
      isSelectable = { item -> item is ProfileDropdown.Item },
      itemRowRender = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x5,
      baseLinkRowRenderer = ProfileSettingsDropdownCustomProfileSettingsRendererClosure1x6(pluginScope, lazyDocument, window)
    )
  }
}


/**
 * Also passed to the dropdown as its label.
 */
const val DEFAULT_PROFILE_UI_SETTINGS_NAME = "Default profile"
