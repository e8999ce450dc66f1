/*
 * Stores everything one settings view needs and exposes it as a composable that takes only an
 * ElnoviaContext. The constructor captures fifteen values: scroll and group-tracking state cells,
 * the validation-failure set, the local and host settings documents, a document factory keyed by
 * SettingsLocation sets, the search input and the text matcher. Invoke hands them on unchanged, so
 * all the behaviour lives in location.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.entity.SettingsTabEntity
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.core.ScrollState

internal class SettingsTabSettingsViewClosure2x1x4x2(
  private val scrollState: StateCell<ScrollState>,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val calledGroupRef: StateCell<Pair<SettingsGroup?, Boolean>>,
  private val location: Location,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument,
  private val calledSettingRef: StateCell<String?>,
  private val textMatcher: TextMatching.Matcher,
  private val settingsTab: SettingsTabEntity,
  private val searchData: TextInputData,
  private val localLazySettingsDocument: LazySettingsDocument,
  private val hostLazySettingsDocument: LazySettingsDocument,
  private val theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * Runs on each composition of this closure and adds no logic of its own, so any change in
   * behaviour belongs in location.
   */
  @Composable override operator fun invoke(context: ElnoviaContext) {
    // Arguments must stay in the constructor's order. Several share a type, such as the local and
    // host documents, so swapping two of them would still compile.
    context.location(
      scrollState,
      byGroupKeys,
      calledGroupRef,
      location,
      lastCalledGroupState,
      currentGroupsState,
      failedValidationSetState,
      lazyDocumentByLocation,
      calledSettingRef,
      textMatcher,
      settingsTab,
      searchData,
      localLazySettingsDocument,
      hostLazySettingsDocument,
      theGroupBeforeLastCalledGroupState
    )
  }
}
