/*
 * A composable function object that draws one settings section inside a scrolling page. It builds
 * a row hooked to the page's scroll actions and puts a padded column in it; the column's content
 * comes from another closure class, which gets the grouping, validation, search and location state
 * captured here. Inside the row, a key-selection state is created and tied to the column through a
 * focus binding, so focus reads and writes go through that state.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsLocation
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.ScrollTarget
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.remember
import elnovia.state
import elnovia.ui.components.pageScrollContextActions
import elnovia.ui.core.ScrollState

internal class SettingsTabLocationClosure1x2x2x1(
  val thisScroll: ElnoviaContext,
  val scrollState: StateCell<ScrollState>,
  val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>>,
  val location: Location?,
  val lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument?,
  val calledSettingRef: StateCell<String?>,
  val lastCalledGroupState: StateCell<SettingsGroup?>,
  val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  val failedValidationSetState: StateCell<PersistentSet<Pair<String?, SettingsGroup?>>>,
  val textMatcher: TextMatching.Matcher?
) : @Composable (ScrollTarget) -> Unit {
  @Composable override fun invoke(scrollTarget: ScrollTarget) {
    // Scroll context actions are attached before the 12 dp bottom padding, so they apply to the
    // whole row.
    thisScroll.Row(
      Modifier.pageScrollContextActions(scrollState, scrollTarget)
        .padding(bottom = 12.dp),
    ) {
      // Starts as null, meaning no key is selected yet.
      val selectedKeyState = state<String?> { null }

      // remember keeps a single FocusBinding across recompositions; its getter reads the current
      // selection and its setter replaces it wholesale.
      val focusBinding = remember {
        FocusBinding({ selectedKeyState.read() }, { newKeyState -> selectedKeyState.update { newKeyState } })
      }

      // fill = true is passed to the column alongside the content closure.
      Column(
        Modifier
          .focusBinding(focusBinding)
          .padding(start = 4.dp, top = 14.dp),
        fill = true,
        content = SettingsTabLocationClosure1x2x2x1x1x1(byGroupKeys, calledGroupRef, scrollState, location, lazyDocumentByLocation, calledSettingRef, lastCalledGroupState, currentGroupsState, failedValidationSetState, textMatcher)
      )
    }
  }
}
