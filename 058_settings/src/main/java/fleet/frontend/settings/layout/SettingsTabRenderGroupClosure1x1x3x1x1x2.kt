/*
 * Renders one settings group into a column. For each sorted property it adds a 16dp spacer, builds
 * a main-part renderer, a suffix renderer and a debounced highlight key, then wraps them in a
 * scroll target and a highlighted-navigation block scoped by the property's key. After the
 * properties it renders each subgroup recursively through renderGroup, passing on the same state
 * cells (calledSettingRef, calledGroupRef, lastCalledGroupState, currentGroupState,
 * failedValidationListState), and ends with a 10dp spacer.
 */
package fleet.frontend.settings.layout

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.Os
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.text.TextMatching
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.SettingsTool
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsControlHeaderView
import fleet.frontend.settings.SettingsControlSuffixView
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.getDependency
import fleet.frontend.settings.getOptionNames
import fleet.frontend.settings.getRenderer
import fleet.frontend.settings.getSuffixRender
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.PersistentSet
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.state

/*
Represents a column of ui content for a group of settings
 */
internal class SettingsTabRenderGroupClosure1x1x3x1x1x2(
  private val sortedGroupProperties: List<SettingProperty>,
  private val subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
  private val lazyDocumentByLocation: (locations: Set<SettingsLocation>) -> LazySettingsDocument,
  private val pluginScope: PluginScope,
  private val textMatcher: TextMatching.Matcher,
  private val settingsLocation: Location,
  private val failedValidationListState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val calledSettingRef: StateCell<String?>,
  private val idx: Int,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val calledGroup: SettingsGroup?,
  private val debouncedCalledGroupForHighlighting: SettingsGroup?,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup?>>>,
) : @Composable (ColumnScope) -> Unit {
  /**
   * Each Runtime.enterScope call is matched by an exitScope around exactly one composable call, so
   * pairs must stay balanced when steps are added or moved.
   */
  @Composable override fun invoke(column: ColumnScope) {
    for (property in sortedGroupProperties) {
      Runtime.enterScope(column, 82)
      column.Spacer(Modifier.height(16.dp))
      Runtime.exitScope(column)
      // The key is the setting key's string for FromKey and toString() for Other; it scopes the
      // per-property state below and feeds highlight matching.
      val key = if (property is SettingProperty.FromKey) property.key.key else property.toString()
      val renderHeader: SettingsControlHeaderView? = if (property is SettingProperty.Other) property.headerRender else null
      val renderMainPart = when (property) {
        is SettingProperty.FromKey -> {
          val settingsKey = property.key
          // A key without a schema renders nothing further, and the loop moves to the next
          // property.
          val schema = settingsKey.schema ?: continue
          // local-only keys are skipped when they don't apply to the current OS
          if (settingsKey.locations == setOf(SettingsLocation.LOCAL) && !settingsKey.operatingSystems.contains(Os.local())) continue
          val customUI = getRenderer(settingsKey)
          val dependency = getDependency(settingsKey)
          val lazyDocument = lazyDocumentByLocation(property.key.locations)
          val presentableOptionNames = getOptionNames(settingsKey)
          val defaultValue = settingsKey.defaultValue
          // True when the value read from the lazy document differs from the key's default; it is
          // captured with the other values into the main-part closure.
          val changed = lazyQuerySettingsKey(settingsKey, lazyDocument) != defaultValue
          Runtime.enterScope(column, 83)
          val resetCommand = column.state(SettingsTabRenderGroupRenderMainPartResetCommandClosure1x1x3x1x1x2x1x1)
          Runtime.exitScope(column)
          // The new settings tool adds a 16dp gap; the old one adds none.
          val extraGap = when (IslandsLayoutKeys.settingsToolKey.current) {
            SettingsTool.Old -> 0.dp
            SettingsTool.New -> 16.dp
          }
          // The array lists the same values, in the same order, as the closure's constructor, so a
          // new capture must be added to both.
          Runtime.closure(
            arrayOf<Any?>(
              changed, presentableOptionNames, lazyDocument, defaultValue, pluginScope, settingsKey,
              resetCommand, extraGap, dependency, customUI, textMatcher, property, schema,
            ),
            SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1(
              changed, presentableOptionNames, lazyDocument, defaultValue, pluginScope, settingsKey,
              resetCommand, extraGap, dependency, customUI, textMatcher, property, schema,
            )
          )
        }
        is SettingProperty.Other -> {
          Runtime.closure(
            arrayOf<Any?>(property, settingsLocation, textMatcher, failedValidationListState),
            SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x2(
              property,
              settingsLocation,
              textMatcher,
              failedValidationListState
            )
          )
        }
      }
      // FromKey looks its suffix up by key, while Other carries its own, which may be null.
      val suffixRender: SettingsControlSuffixView? = when (property) {
        is SettingProperty.FromKey -> getSuffixRender(property.key)
        is SettingProperty.Other -> property.suffixRender
      }
      Runtime.enterScope(column, 97)
      // The called setting key is read from calledSettingRef and passed through
      // debouncedNonNullValue with a 2000 ms delay before it is used for highlighting.
      val keyToHighlight = column.debouncedNonNullValue(column.read(calledSettingRef), 2000L)
      Runtime.exitScope(column)
      // Paired with the exitScope after the navigation block; if elnoviaState is null, neither
      // call runs.
      column.elnoviaState?.enterScope(key)
      Runtime.enterScope(column, 99)
      column.ScrollTarget(content = SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x1(property, column, calledSettingRef))
      Runtime.exitScope(column)
      Runtime.enterScope(column, 106)
      // keyToHighlight is passed both as the input array and into the highlight closure, and the
      // rendering closure captures the key, header, main part and suffix.
      column.withHighlightedSettingsNavigation(
        arrayOf<Any?>(keyToHighlight),
        SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x2(key, keyToHighlight),
        Runtime.closure(
          arrayOf<Any?>(key, renderHeader, textMatcher, renderMainPart, suffixRender),
          SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x3(key, renderHeader, textMatcher, renderMainPart, suffixRender)
        )
      )
      Runtime.exitScope(column)
      column.elnoviaState?.exitScope()
    }
    // Subgroup indices continue from idx: with idx 3 and three subgroups they get 3, 4 and 5. Each
    // is rendered with an empty list and true in place of the caller's own values.
    subgroups.forEachIndexed { index, (subgroup, propertiesList) ->
      Runtime.enterScope(column, 107)
      column.renderGroup(idx + index, subgroup, propertiesList, emptyList(), settingsLocation,
                         lazyDocumentByLocation, calledGroupRef, calledGroup, debouncedCalledGroupForHighlighting, calledSettingRef,
                         lastCalledGroupState, currentGroupState, true, failedValidationListState, textMatcher)
      Runtime.exitScope(column)
      // Spacers go only between subgroups, so three subgroups get two 6dp gaps.
      if (index != subgroups.lastIndex) {
        Runtime.enterScope(column, 108)
        column.Spacer(Modifier.height(6.dp))
        Runtime.exitScope(column)
      }
    }
    Runtime.enterScope(column, 109)
    // The closing 10dp spacer is added even when the group has no properties or subgroups.
    column.Spacer(Modifier.height(10.dp))
    Runtime.exitScope(column)
  }
}
