/*
 * Registers the clangd settings with the settings UI and keeps them visible only while the project
 * uses clangd. cppUiSettings declares each key, a few with UI builders, then ranks the keys in
 * clangdUISettings by list position. addRemoveClangdSettings watches the shared project roots and
 * shows or hides those same keys whenever a root labeled "clangd" appears or disappears.
 * requiresRestartNote lays out its content in a Row.
 */
package fleet.language.cpp

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import fleet.common.fs.SharedProjectRootEntity
import fleet.cpp.common.FleetClangdSettingsKeys
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.hideFromUi
import fleet.frontend.settings.showInUi
import fleet.kernel.plugins.PluginScope
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import elnovia.ElnoviaContext

internal val clangdIndexerSettingsGroup = SettingsGroup.Subgroup("Clangd Indexer", SettingsGroups.tools)

internal val clangdSettingsGroup = SettingsGroup.Subgroup("Clangd", SettingsGroups.tools)

/**
 * Priority drops by five per list index, so the first key gets 100 and the third gets 90.
 */
fun SettingsRegistrar.cppUiSettings(pluginScope: PluginScope) {
  setting(FleetClangdSettingsKeys.useJbClangdSettingsKey)
  setting(FleetClangdSettingsKeys.useJbFleetModeKey)
  setting(FleetClangdSettingsKeys.compilationDatabases) {
    ui {
      presentableName = "Compilation databases"
      group = clangdSettingsGroup
    }
  }
  setting(FleetClangdSettingsKeys.customClangdArguments) {
    ui(CppSettingsCustomUICppUiSettingsClosure2x1(pluginScope))
  }
  setting(FleetClangdSettingsKeys.enableHiddenClangdTweaks, CppSettingsCustomUICppUiSettingsClosure3)
  setting(FleetClangdSettingsKeys.useMultipleCDBs)
  setting(FleetClangdSettingsKeys.useOnlyUserDefinedCDBs)
  setting(FleetClangdSettingsKeys.useClangdDynamicIndex, CppSettingsCustomUICppUiSettingsClosure4)
  setting(FleetClangdSettingsKeys.useJbClangdIndexer, CppSettingsCustomUICppUiSettingsClosure5)

  // earlier clangd ui settings get a higher priority
  FleetClangdSettingsKeys.clangdUISettings.forEachIndexed { index, key ->
    changeSettingPriority(key, 100 - index * 5)
  }
}

suspend fun addRemoveClangdSettings() {
  // supervisorScope waits for its launched child, so this call stays suspended for as long as the
  // watcher runs.
  supervisorScope {
    launch {
      queryAsFlow {
        // With no project roots this is false, so the clangd settings start hidden.
        SharedProjectRootEntity.all().any { it.tag.label == "clangd" }
      }.distinctUntilChanged()
        .collectLatest { hasClangd ->
          if (hasClangd) {
            FleetClangdSettingsKeys.clangdUISettings.forEach { it.showInUi() }
          }
          else {
            FleetClangdSettingsKeys.clangdUISettings.forEach { it.hideFromUi() }
          }
        }
    }
  }
}

@Composable
internal fun ElnoviaContext.requiresRestartNote() {
  Row(content = CppSettingsCustomUIRequiresRestartNoteClosure)
}
