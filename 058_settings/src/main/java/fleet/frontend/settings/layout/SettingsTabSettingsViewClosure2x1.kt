/*
 * Draws the settings view's search field and location tabs inside a Compose column, in that
 * vertical order with a 12 dp gap between them. The constructor captures shared state cells,
 * documents and flags. Invoke passes them on to small closure objects that handle input changes,
 * clearing and tab contents. The search field edits searchInputDataCell, while the tabs read and
 * write locationSwitcherState for the selection. Every tab's content closure is handed the same
 * cells, so scroll position, group tracking and validation failures are shared across the Local,
 * workspace and Host tabs.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.text.TextMatching
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.entity.SettingsTabEntity

import kotlinx.collections.immutable.PersistentSet

import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.components.tabs.Tab
import elnovia.ui.components.tabs.tabs
import elnovia.ui.core.ScrollState
import elnovia.ui.text.Link

/**
 * Fields are kept only to be forwarded to the closures built in invoke. searchData is a plain
 * value rather than a cell, so the blank-query check uses whatever data was passed in at
 * construction. searchInputDataCell is the live cell that the input model edits.
 */
internal class SettingsTabSettingsViewClosure2x1(
  private val searchInputDataCell: StateCell<TextInputData>,
  private val scrollState: StateCell<ScrollState>,
  private val lastQueryForLocation: StateCell<String?>,
  private val searchTextFieldFocusRequester: FocusRequester,
  private val searchData: TextInputData,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val locationSwitcherState: StateCell<Location>,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val location: Location,
  private val lastCalledGroupState: StateCell<SettingsGroup?>,
  private val currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  private val failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  private val lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument,
  private val calledSettingRef: StateCell<String?>,
  private val textMatcher: TextMatching.Matcher,
  private val settingsTab: SettingsTabEntity,
  private val localLazySettingsDocument: LazySettingsDocument,
  private val hostLazySettingsDocument: LazySettingsDocument,
  private val theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
  private val workspaceRoots: Set<SharedWorkspaceRootEntity>,
  private val isLocalWorkspaceCase: Boolean,
) : @Composable (ColumnScope) -> Unit {
  /**
   * Must run in composition because it creates composables and reads localPluginScope.current. The
   * emission order here (field, spacer, tabs) is the on-screen order in the column.
   */
  @Composable override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      // Each change is handled by a closure holding scrollState and lastQueryForLocation. Clearing
      // goes through a closure holding the same input cell the model binds to.
      val model = textInputModel(dataState = searchInputDataCell, onChange = SettingsTabSettingsViewClosure2x1x1(scrollState = scrollState, lastQueryForLocation = lastQueryForLocation), onClear = SettingsTabSettingsViewClosure2x1x2(searchInputDataCell = searchInputDataCell))
      // searchTextFieldFocusRequester lets other code move focus into this field. Leading content
      // exists only for a non-blank query: content "font" yields a closure over byGroupKeys, while
      // "" or "   " yields null. The cast only widens the key type to nullable and passes the same
      // map.
      textInput(
        model = model,
        leadingIconKey = IconKeys.search,
        modifier = Modifier.focusRequester(requester = searchTextFieldFocusRequester),
        placeholder = "Search",
        leadingContent = if (!(searchData.content.isBlank())) SettingsTabSettingsViewClosure2x1x3(byGroupKeys = byGroupKeys as Map<SettingsGroup?, List<SettingProperty>>) else null,
      )
      // Fixed vertical gap separating the search field from the tab bar.
      Spacer(modifier = Modifier.height(height = 12.dp))
      // Read here, while still in composition, because the Plugins link's click handler is an
      // ordinary callback and receives the scope through its constructor instead.
      val pluginScope = localPluginScope.current
      // Tabs are ordered Local, then workspace roots in workspaceRoots iteration order, then Host.
      // Tab ids are Location values, so the selection maps straight onto locationSwitcherState,
      // which is cast to a nullable-location cell for tabs. The bar itself does not scroll.
      tabs(buildList {
        // Every content closure gets the same fifteen arguments, including the single location
        // value passed to this class rather than the tab's own id. Because of this, all tabs share
        // one scroll cell, group cells and failed-validation set.
        add(element = Tab(id = Location.Local, header = SettingsTabSettingsViewClosure2x1x4x1, content = SettingsTabSettingsViewClosure2x1x4x2(scrollState = scrollState, byGroupKeys = byGroupKeys, calledGroupRef = calledGroupRef, location = location, lastCalledGroupState = lastCalledGroupState, currentGroupsState = currentGroupsState, failedValidationSetState = failedValidationSetState, lazyDocumentByLocation = lazyDocumentByLocation, calledSettingRef = calledSettingRef, textMatcher = textMatcher, settingsTab = settingsTab, searchData = searchData, localLazySettingsDocument = localLazySettingsDocument, hostLazySettingsDocument = hostLazySettingsDocument, theGroupBeforeLastCalledGroupState = theGroupBeforeLastCalledGroupState)))
        // One tab per workspace root, identified by Location.Workspace(root). An empty set adds
        // nothing, leaving only Local, or Local plus Host when the workspace is not local.
        addAll(workspaceRoots.map { workspaceRoot ->
          Tab(id = Location.Workspace(root = workspaceRoot), header = SettingsTabSettingsViewClosure2x1x4x3x1(workspaceRoot = workspaceRoot), content = SettingsTabSettingsViewClosure2x1x4x3x2(scrollState = scrollState, byGroupKeys = byGroupKeys, calledGroupRef = calledGroupRef, location = location, lastCalledGroupState = lastCalledGroupState, currentGroupsState = currentGroupsState, failedValidationSetState = failedValidationSetState, lazyDocumentByLocation = lazyDocumentByLocation, calledSettingRef = calledSettingRef, textMatcher = textMatcher, settingsTab = settingsTab, searchData = searchData, localLazySettingsDocument = localLazySettingsDocument, hostLazySettingsDocument = hostLazySettingsDocument, theGroupBeforeLastCalledGroupState = theGroupBeforeLastCalledGroupState))
        })
        // The host tab is only offered when the workspace is not local
        if (!(isLocalWorkspaceCase)) add(element = Tab(id = Location.Host, header = SettingsTabSettingsViewClosure2x1x4x4, content = SettingsTabSettingsViewClosure2x1x4x5(scrollState = scrollState, byGroupKeys = byGroupKeys, calledGroupRef = calledGroupRef, location = location, lastCalledGroupState = lastCalledGroupState, currentGroupsState = currentGroupsState, failedValidationSetState = failedValidationSetState, lazyDocumentByLocation = lazyDocumentByLocation, calledSettingRef = calledSettingRef, textMatcher = textMatcher, settingsTab = settingsTab, searchData = searchData, localLazySettingsDocument = localLazySettingsDocument, hostLazySettingsDocument = hostLazySettingsDocument, theGroupBeforeLastCalledGroupState = theGroupBeforeLastCalledGroupState)))
      }, scrollable = false, selectedState = locationSwitcherState as StateCell<Location?>, rightSectionContent = {
        Link("Plugins", onClick = SettingsTabSettingsViewClosure2x1x5x1(pluginScope = pluginScope))
      })
    }
  }
}
