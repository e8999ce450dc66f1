/*
 * Lays out one settings group or subgroup inside a column: a top spacer, a left-padded title, an
 * optional gap, then a column with the group's content. Whether it is a subgroup, together with
 * the current settings-tool key, sets the sizes and the title font. Under the New tool, the
 * content column also gets a drawing behind it. Separate closure objects render the title and the
 * content, and this class only hands its fields on to them.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsLocation
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.TextMatching
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.SettingsTool
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.PluginScope

import kotlinx.collections.immutable.PersistentSet

import elnovia.StateCell
import elnovia.ui.withModifier

/**
 * This class reads isSubgroup, groupName, textMatcher and groupProperties itself; the other fields
 * are only forwarded to the content closure.
 */
internal class SettingsTabRenderGroupClosure1x1x3x1x1(
  private val isSubgroup: Boolean,
  private val groupName: String,
  private val textMatcher: TextMatching.Matcher,
  private val groupProperties: List<SettingProperty>,
  private val lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument,
  private val pluginScope: PluginScope,
  private val settingsLocation: Location,
  private val failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val calledSettingRef: StateCell<String?>,
  private val subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
  private val idx: Int,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>>,
  private val calledGroup: SettingsGroup?,
  private val debouncedCalledGroupForHighlighting: SettingsGroup?,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup>>>,
) : @Composable (ColumnScope.() -> Unit) {
  @Composable override fun invoke(column: ColumnScope) {
    // Gap above the title is 16.dp for a subgroup and 20.dp for a top-level group.
    column.Spacer(modifier = Modifier.height(if (isSubgroup) 16.dp else 20.dp))
    val titleFont = if (isSubgroup) TextStyleKeys.header3SemiBold else TextStyleKeys.header2SemiBold
    // Under Old every title gets 32.dp. Under New a subgroup gets 48.dp, so its title starts 16.dp
    // further right than a top-level title.
    val leftPadding: Dp =
      when (IslandsLayoutKeys.settingsToolKey.current) {
        SettingsTool.Old -> 32.dp
        SettingsTool.New -> if (isSubgroup) 48.dp else 32.dp
      }
    column.withModifier(
      Modifier.padding(start = leftPadding),
      SettingsTabRenderGroupClosure1x1x3x1x1x1(groupName, textMatcher, titleFont),
    )
    // The extra 12.dp gap below the title appears only for top-level groups under New.
    if (IslandsLayoutKeys.settingsToolKey.current == SettingsTool.New && !isSubgroup) {
      column.Spacer(modifier = Modifier.height(12.dp))
    }
    // The comparator closure sets the property order. sortedWith builds a new list on each
    // composition and leaves groupProperties unchanged.
    val sortedGroupProperties = groupProperties.sortedWith(SettingsTabRenderGroupInvokeInlinedSortedByDescendingClosure1x1x3x1x1x1())

    val lineModifier =
      when (IslandsLayoutKeys.settingsToolKey.current) {
        SettingsTool.Old -> Modifier
        SettingsTool.New -> {
          // Under New, the drawing closure gets a 22.dp start offset and the theme's popup
          // background colour. Old passes a bare Modifier, so nothing is drawn.
          val islandBackground: Color = getTheme(column)[ThemeKeys.popupBackground]
          val lineStart = 22.dp
          Modifier.drawBehind(SettingsTabRenderGroupModifierClosure1x1x3x1x1x1(lineStart, islandBackground))
        }
      }

    // The content column gets the sorted properties instead of groupProperties, along with all the
    // shared state cells.
    column.Column(
      modifier = lineModifier,
      content = SettingsTabRenderGroupClosure1x1x3x1x1x2(
        sortedGroupProperties,
        subgroups,
        lazyDocumentByLocation,
        pluginScope,
        textMatcher,
        settingsLocation,
        failedValidationListState,
        calledSettingRef,
        idx,
        calledGroupRef,
        calledGroup,
        debouncedCalledGroupForHighlighting,
        lastCalledGroupState,
        currentGroupState,
      ),
    )
  }
}
