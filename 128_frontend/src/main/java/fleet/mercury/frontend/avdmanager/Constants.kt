/*
 * Shared identifiers for the AVD manager feature: view type ids keyed by "avdmanager" and
 * "newavd", and a Boolean setting for creating new AVDs.
 */
package fleet.mercury.frontend.avdmanager

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.util.enumSetOf

val avdManagerViewId: ViewTypeId<AvdManagerLocation> =
  ViewTypeId<AvdManagerLocation>("avdmanager")

val newAvdViewId: ViewTypeId<NewAvdLocation> = ViewTypeId<NewAvdLocation>("newavd")

/**
 * Defaults to true and is scoped only to project-level settings.
 */
val enableCreateNewAvd: SettingsKey<Boolean> =
  SettingsKey(
    key = "android.devicemanager.create.enabled",
    defaultValue = true,
    locations = enumSetOf(SettingsLocation.PROJECT),
  )
