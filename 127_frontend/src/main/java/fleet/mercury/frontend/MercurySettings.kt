/*
 * Registers four settings with a SettingsRegistrar, two of them with an extra closure each. It
 * also defines a supervised launcher for a separate settings job.
 */
package fleet.mercury.frontend

import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.mercury.common.FleetMercurySettingsKeys
import fleet.mercury.common.xcodeRuntimesSettingKey
import fleet.mercury.frontend.util.runDestinationStopAlreadyRunning

import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * A subgroup named Xcode under the tools settings group, which settings UI builders can assign
 * settings to.
 */
internal val xcodeGroup = SettingsGroup.Subgroup("Xcode", SettingsGroups.tools)

fun SettingsRegistrar.mercurySettings() {
  setting(xcodeRuntimesSettingKey)
  setting(FleetMercurySettingsKeys.xcodebuildCredentialsProvider, MercurySettingsMercurySettingsClosure)
  setting(swiftVersion)
  setting(runDestinationStopAlreadyRunning, MercurySettingsMercurySettingsClosure2)
}

/**
 * Suspends until the launched job finishes, because supervisorScope waits for all of its children.
 */
internal suspend fun addRemoveMercurySettings() {
  // A failing child job does not cancel the supervisor scope.
  supervisorScope {
    launch(block = MercurySettingsAddRemoveMercurySettingsClosure2x1())
  }
}
