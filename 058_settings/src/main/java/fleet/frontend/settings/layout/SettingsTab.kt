package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.common.settings.SettingsLocation
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.api.name
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.compose.theme.text.TextMatching
import fleet.frontend.isLocalFileAddress
import fleet.frontend.settings.SettingsEntity
import fleet.frontend.settings.LazySettingsDocument
import fleet.frontend.settings.Location
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.getDependency
import fleet.frontend.settings.getRenderer
import fleet.frontend.settings.getOptionNames
import fleet.frontend.settings.lazyQuerySettingsKey
import fleet.frontend.localPluginScope
import fleet.schema.common.Schema
import fleet.frontend.settings.entity.SettingsNavigationCommand
import fleet.frontend.settings.entity.SettingsTabEntity
import fleet.plugins.misc.frontend.settings.presentableNameFromSettingsKey
import kotlinx.collections.immutable.PersistentSet
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.text.Link
import fleet.compose.theme.getTheme
import elnovia.model.components.TextInputData
import elnovia.ui.core.ScrollState

/** The settings locations whose settings the page of [location] shows. */
private fun settingsLocationsOf(location: Location): Set<SettingsLocation> = when (location) {
  Location.Local -> setOf(SettingsLocation.LOCAL, SettingsLocation.HOST)
  Location.Host -> setOf(SettingsLocation.HOST)
  is Location.Workspace -> setOf(SettingsLocation.PROJECT)
}

private fun SettingProperty.isShownOnPage(location: Location, textMatcher: TextMatching.Matcher): Boolean = when (this) {
  is SettingProperty.FromKey -> key.locations.any { it in settingsLocationsOf(location) } &&
                                (textMatcher.matches(presentableName) || aliases.any { textMatcher.matches(it) })
  is SettingProperty.Other -> isAvailable(location) && shouldBeShown(location, textMatcher)
}

/**
 * The page of one settings location: every group that has settings shown there, in the order of
 * [SettingsGroups.withoutOthersOrdered], with its settings by descending priority. The groups shown
 * are written to [currentGroupsState] with their index on the page.
 */
@Composable
internal fun ElnoviaContext.location(
  scrollState: StateCell<ScrollState>,
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  calledGroupRef: StateCell<Pair<SettingsGroup?, Boolean>>,
  location: Location,
  lastCalledGroupState: StateCell<SettingsGroup?>,
  currentGroupsState: StateCell<Set<Pair<Int, SettingsGroup>>>,
  failedValidationSetState: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument,
  calledSettingRef: StateCell<String?>,
  textMatcher: TextMatching.Matcher,
  settingsTab: SettingsTabEntity,
  searchData: TextInputData,
  localLazySettingsDocument: LazySettingsDocument,
  hostLazySettingsDocument: LazySettingsDocument,
  theGroupBeforeLastCalledGroupState: StateCell<SettingsGroup?>,
) {
  val context = this
  val groups = byGroupKeys.entries
    .map { (group, properties) -> group to properties.filter { it.isShownOnPage(location, textMatcher) } }
    .filter { (group, properties) -> group != SettingsGroup.Hidden && properties.isNotEmpty() }
    .sortedWith(SettingsTabLocationInvokeInlinedSortedByClosure1x2x2x1x1x1x1())
  val shownGroups = groups.mapIndexed { idx, (group, _) -> idx to group }.toSet()
  SideEffect {
    currentGroupsState.update { current -> if (current == shownGroups) current else shownGroups }
  }
  val theme = getTheme()
  Column(Modifier.padding(start = 4.dp, top = 14.dp), scrollable = true) {
    for ((group, properties) in groups) {
      val isSubgroup = group is SettingsGroup.Subgroup
      Spacer(Modifier.height(if (isSubgroup) 16.dp else 20.dp))
      context.UiText(group.presentableName, style = if (isSubgroup) TextStyleKeys.header3SemiBold else TextStyleKeys.header2SemiBold,
                     modifier = Modifier.padding(start = if (isSubgroup) 48.dp else 32.dp))
      for (property in properties.sortedWith(SettingsTabRenderGroupInvokeInlinedSortedByDescendingClosure1x1x3x1x1x1())) {
        Spacer(Modifier.height(8.dp))
        when (property) {
          is SettingProperty.FromKey -> {
            val schema = property.key.schema
            // keyed by the setting, so that a row keeps its own state (a field's text) when a search shows other rows before it
            if (schema != null) key(property.key.key) { context.keyControl(property, schema, lazyDocumentByLocation(property.key.locations), textMatcher) }
            else {
              context.UiText(property.presentableName, modifier = Modifier.padding(start = 32.dp))
              context.UiText(property.key.key, color = theme[ThemeKeys.textDimmed], modifier = Modifier.padding(start = 32.dp))
            }
          }
          is SettingProperty.Other -> {
            context.UiText(property.presentableName, modifier = Modifier.padding(start = 32.dp))
            property.render(context, location, textMatcher, failedValidationSetState)
          }
        }
      }
    }
  }
}

/** The location a settings location of a navigation command opens: the first workspace root stands for the project. */
private fun pageLocationOf(settingsLocation: SettingsLocation, workspaceRoots: List<SharedWorkspaceRootEntity>): Location =
  when (settingsLocation) {
    SettingsLocation.LOCAL -> Location.Local
    SettingsLocation.HOST -> Location.Host
    SettingsLocation.PROJECT -> workspaceRoots.firstOrNull()?.let { Location.Workspace(it) } ?: Location.Local
  }

/**
 * The settings shown in the view that match [textMatcher] by name or alias, by their group; a setting without a
 * presentable name is named after its key, as its control names it.
 */
internal fun settingPropertiesByGroup(textMatcher: TextMatching.Matcher): Map<SettingsGroup, List<SettingProperty>> =
  SettingsEntity.all()
    .filter { !it.forciblyHiddenFromUi && it.group != SettingsGroup.Hidden }
    .map { entity ->
      val name = entity.presentableName ?: presentableNameFromSettingsKey(entity.setting.key)
      SettingProperty.FromKey(entity.setting, entity.group, name, entity.aliases)
    }
    .filter { property -> textMatcher.matches(property.presentableName) || property.aliases.any { textMatcher.matches(it) } }
    .groupBy { it.group }

/**
 * The control of the setting of a key, in the document of its locations: its own view, else the control that its schema
 * gives, in the first commit's row of a setting, which marks a value other than the default and, hovered, shows the
 * button that resets it.
 */
@Composable
internal fun ElnoviaContext.keyControl(property: SettingProperty.FromKey, schema: Schema, lazyDocument: LazySettingsDocument,
                                      textMatcher: TextMatching.Matcher) {
  val key = property.key
  val resetCommand = state(SettingsTabRenderGroupRenderMainPartResetCommandClosure1x1x3x1x1x2x1x1)
  SettingsTabRenderGroupRenderMainPartClosure1x1x3x1x1x2x1x1(
    lazyQuerySettingsKey(key, lazyDocument) != key.defaultValue, getOptionNames(key), lazyDocument, key.defaultValue,
    localPluginScope.current, key, resetCommand, 0.dp, getDependency(key), getRenderer(key), textMatcher, property, schema,
  )(this)
}

/**
 * The settings view of a settings tab: a search field, a switcher of the settings locations (the
 * global one, each workspace root, and the remote host unless the workspace is local) and the page
 * of the chosen location. Navigation commands sent to the tab choose the location, the group or the
 * setting to show.
 */
@Composable
internal fun ElnoviaContext.settingsView(settingsTab: SettingsTabEntity) {
  val context = this
  val searchInputDataCell = state(SettingsTabSettingsViewSearchInputDataCellClosure)
  val scrollState = state(SettingsTabSettingsViewScrollStateClosure)
  val locationSwitcherState = state(SettingsTabSettingsViewLocationSwitcherStateClosure)
  val calledGroupRef = state<Pair<SettingsGroup?, Boolean>> { null to false }
  val lastCalledGroupState = state(SettingsTabSettingsViewLastCalledGroupStateClosure)
  val theGroupBeforeLastCalledGroupState = state<SettingsGroup?> { null }
  val currentGroupsState = state(SettingsTabSettingsViewCurrentGroupsStateClosure)
  val failedValidationSetState = state(SettingsTabSettingsViewFailedValidationSetStateClosure)
  val calledSettingRef = state(SettingsTabSettingsViewCalledSettingRefClosure)
  val lastQueryForLocation = state<String?> { null }
  val localLazySettingsDocument = remember { SettingsTabSettingsViewLocalLazySettingsDocumentClosure(context) }
  val hostLazySettingsDocument = SettingsTabSettingsViewHostLazySettingsDocumentClosure(context)

  val workspaceRoots = SharedWorkspaceRootEntity.all().toList()
  val isLocalWorkspaceCase = workspaceRoots.all { isLocalFileAddress(it.dirAddress) }

  LaunchedEffect(settingsTab) {
    settingsTab.navigationCommands.collect { command ->
      when (command) {
        is SettingsNavigationCommand.Empty -> {}
        is SettingsNavigationCommand.Tab -> locationSwitcherState.update { pageLocationOf(command.settingsLocation, workspaceRoots) }
        is SettingsNavigationCommand.GroupInTab -> {
          locationSwitcherState.update { pageLocationOf(command.settingsLocation, workspaceRoots) }
          calledGroupRef.update { command.settingsGroup to true }
        }
        is SettingsNavigationCommand.SettingsKeyInTab -> {
          locationSwitcherState.update { pageLocationOf(command.settingsLocation, workspaceRoots) }
          calledSettingRef.update { command.key }
        }
      }
    }
  }

  val searchData = read(searchInputDataCell)
  val textMatcher = TextMatching.matcher(searchData.content.trim())
  val location = read(locationSwitcherState)
  val lazyDocumentByLocation: (Set<SettingsLocation>) -> LazySettingsDocument = when (location) {
    Location.Local -> SettingsTabSettingsViewLazyDocumentByLocationClosure1x1(isLocalWorkspaceCase, hostLazySettingsDocument, localLazySettingsDocument)
    is Location.Workspace -> SettingsTabSettingsViewLazyDocumentByLocationClosure1x2(location)
    Location.Host -> SettingsTabSettingsViewLazyDocumentByLocationClosure1x3(hostLazySettingsDocument)
  }
  val byGroupKeys = settingPropertiesByGroup(textMatcher)

  Column(Modifier.padding(start = 16.dp, top = 12.dp)) {
    val model = textInputModel(searchInputDataCell, onInput = SettingsTabSettingsViewClosure2x1x1(scrollState, lastQueryForLocation),
                               onCancel = SettingsTabSettingsViewClosure2x1x2(searchInputDataCell))
    context.textInput(model, placeholder = "Search")
    Spacer(Modifier.height(12.dp))
    Row {
      val locations = buildList {
        add(Location.Local to "Global")
        workspaceRoots.forEach { add(Location.Workspace(it) to it.dirAddress.name) }
        if (!isLocalWorkspaceCase) add(Location.Host to "Remote")
      }
      for ((tabLocation, title) in locations) {
        if (tabLocation == location) context.UiText(title, style = TextStyleKeys.defaultSemiBold)
        else context.Link(title, onClick = { locationSwitcherState.update { tabLocation } })
        Spacer(Modifier.width(12.dp))
      }
    }
    Spacer(Modifier.height(12.dp))
    context.location(scrollState, byGroupKeys, calledGroupRef, location, lastCalledGroupState, currentGroupsState,
                     failedValidationSetState, lazyDocumentByLocation, calledSettingRef, textMatcher, settingsTab, searchData,
                     localLazySettingsDocument, hostLazySettingsDocument, theGroupBeforeLastCalledGroupState)
  }
}
