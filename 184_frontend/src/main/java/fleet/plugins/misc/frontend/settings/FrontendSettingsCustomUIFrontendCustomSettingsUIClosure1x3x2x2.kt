/*
 * Renders the theme setting row by reading the theme id stored under the frontend theme settings
 * key and sorting all theme entities with three chained comparators. It then lays out a label of
 * at least 100 dp next to a drop-down that fills the rest of the row. The drop-down labels items
 * through an id-to-name map, and each selection goes to a closure bound to the plugin scope.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.text.TextMatching
import fleet.dock.api.ThemeId
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.theme.ThemeEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.dropDownList
import elnovia.ui.withModifier

// Theme setting: a label followed by a drop-down over all sorted themes, preselecting the configured one.
internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2(private val pluginScope: PluginScope) : @Composable (ElnoviaContext, LazySettingsDocument, TextMatching.Matcher, StateCell<Any?>) -> Unit {
  @Composable override fun invoke(renderer: ElnoviaContext, document: LazySettingsDocument, matcher: TextMatching.Matcher, pushState: StateCell<Any?>) {
    // The raw setting value is wrapped as a ThemeId so it can be compared with each theme's
    // themeId below.
    val selectedThemeId = ThemeId(querySettingsKey(key = FleetFrontendSettingsKeys.theme))
    // compareBy applies the three selectors in order, using each later one only to break ties left
    // by the earlier ones.
    val allThemes = ThemeEntity.all().sortedWith(compareBy(FrontendSettingsCustomUIFrontendCustomSettingsUIAllThemesClosure1x3x2x2x1,
                                                           FrontendSettingsCustomUIFrontendCustomSettingsUIAllThemesClosure1x3x2x2x2,
                                                           FrontendSettingsCustomUIFrontendCustomSettingsUIAllThemesClosure1x3x2x2x3))
    // firstOrNull gives null when no theme matches the stored id, and that null is passed on as
    // the selected item.
    val selectedTheme = allThemes.firstOrNull { theme -> theme.themeId == selectedThemeId }
    // associateBy keeps the last name when two themes share an id.
    val themeNames = allThemes.associateBy({ theme -> theme.themeId }, { theme -> theme.name })
    renderer.Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      // The label's minimum width and the drop-down's weight of 1f give the drop-down all
      // remaining row width.
      withModifier(modifier = Modifier.widthIn(
        min = 100.dp)) {
        renderName(text = "Theme", matcher = matcher)
      }
      renderer.dropDownList(items = allThemes,
                   selectedItem = selectedTheme,
                   presentationFn = FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x2(themeNames),
                   modifier = Modifier.weight(1f),
                   onSelect = FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x3(pluginScope))
    }
  }
}
