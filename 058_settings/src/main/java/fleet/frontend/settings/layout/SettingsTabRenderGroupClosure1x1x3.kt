/*
 * Draws one settings group as a composable block that takes an ElnoviaContext. The group's rows go
 * in a Column, which another closure fills using every captured value except settingsGroup. When
 * the group has no subgroups, a second layer is stacked on top of the Column. That layer is built
 * from currentGroupState, idx and settingsGroup. Both layers share one Box, so the Column sets the
 * size and the overlay takes it on.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * The constructor only stores the values that the two inner closures need. Every call to invoke
 * hands these same values on unchanged, so the group is drawn from whatever they hold when it is
 * built.
 */
internal class SettingsTabRenderGroupClosure1x1x3(
  private val isSubgroup: Boolean,
  private val groupName: String,
  private val textMatcher: TextMatching.Matcher,
  private val groupProperties: List<SettingProperty>,
  private val lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument?,
  private val pluginScope: PluginScope,
  private val settingsLocation: Location,
  private val failedValidationListState: StateCell<PersistentSet<Pair<String?, SettingsGroup>>>,
  private val calledSettingRef: StateCell<String>,
  private val subgroups: List<Pair<SettingsGroup, List<SettingProperty>>>,
  private val idx: Int,
  private val calledGroupRef: StateCell<Pair<SettingsGroup?, Boolean>>,
  private val calledGroup: SettingsGroup?,
  private val debouncedCalledGroupForHighlighting: SettingsGroup?,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupState: StateCell<Set<Pair<Int, SettingsGroup?>>>,
  private val settingsGroup: SettingsGroup?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withHighlightedSettingsNavigation: ElnoviaContext) {
    // propagateMinConstraints passes the Box's minimum size down to both children. Because of
    // this, the Column and the overlay start from the same lower bound.
    withHighlightedSettingsNavigation.Box(propagateMinConstraints = true) {
      Column(
          content =
              SettingsTabRenderGroupClosure1x1x3x1x1(
                  isSubgroup,
                  groupName,
                  textMatcher,
                  groupProperties,
                  lazyDocumentByLocation,
                  pluginScope,
                  settingsLocation,
                  failedValidationListState,
                  calledSettingRef,
                  subgroups,
                  idx,
                  calledGroupRef,
                  calledGroup,
                  debouncedCalledGroupForHighlighting,
                  lastCalledGroupState,
                  currentGroupState,
              ),
      )
      // The overlay is added only for groups without subgroups. It uses matchParentSize, so it is
      // measured after the Column and covers exactly the Column's area without changing the Box's
      // size. When subgroups exist, only the Column is drawn.
      if (subgroups.isEmpty()) {
        Box(
            Modifier.matchParentSize(),
            propagateMinConstraints = true,
            content = SettingsTabRenderGroupClosure1x1x3x1x2(currentGroupState, idx, settingsGroup),
        )
      }
    }
  }
}
