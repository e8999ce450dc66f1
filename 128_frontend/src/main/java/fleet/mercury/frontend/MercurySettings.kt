/*
 * Registers the Xcode-related settings and keeps the UI visibility of two of them in line with
 * whether any project root has an active Xcode configurator. mercurySettings registers all four
 * keys and gives two of them a name and group. addRemoveMercurySettings collects the configurator
 * query and shows or hides those two keys for each boolean it receives.
 */
package fleet.mercury.frontend

import com.jetbrains.rhizomedb.entities
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.hideFromUi
import fleet.frontend.settings.showInUi
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.mercury.common.FleetMercurySettingsKeys
import fleet.mercury.common.XCODE_CONFIGURATOR_ID
import fleet.mercury.common.xcodeRuntimesSettingKey
import fleet.mercury.frontend.util.runDestinationStopAlreadyRunning
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

val xcodeGroup = SettingsGroup.Subgroup("Xcode", SettingsGroups.tools)

fun SettingsRegistrar.mercurySettings() {
  // Registered without a ui block, so no presentable name or group is set here.
  setting(xcodeRuntimesSettingKey)

  setting(FleetMercurySettingsKeys.xcodebuildCredentialsProvider) {
    ui {
      presentableName = "Xcodebuild credentials provider"
      group = xcodeGroup
    }
  }

  setting(swiftVersion)

  setting(runDestinationStopAlreadyRunning) {
    ui {
      presentableName = "Stop already running applications"
      group = SettingsGroups.runAndDebug
    }
  }
}

/**
 * Mercury settings are shown in UI only while an Xcode configurator is active on some project root,
 * otherwise they are hidden from UI.
 */
suspend fun addRemoveMercurySettings() {
  // The scope waits for the launched collection to finish, so this function suspends for as long
  // as the collection runs.
  supervisorScope {
    this.launch {
      // Only these two keys are toggled; xcodeRuntimesSettingKey and swiftVersion are never shown
      // or hidden here.
      val uiSettings = listOf(
        FleetMercurySettingsKeys.xcodebuildCredentialsProvider,
        runDestinationStopAlreadyRunning,
      )
      // The query yields true when at least one entity under XCODE_CONFIGURATOR_ID is active, and
      // false when none are, including when there are none.
      query {
        SharedProjectRootEntity.configuratorsAttr.entities(XCODE_CONFIGURATOR_ID).any { configuratorEntity ->
          configuratorEntity.isActive
        }
      }.collect { hasMercury ->
        if (hasMercury) {
          for (key in uiSettings) {
            key.showInUi()
          }
        }
        else {
          for (key in uiSettings) {
            key.hideFromUi()
          }
        }
      }
    }
  }
}
