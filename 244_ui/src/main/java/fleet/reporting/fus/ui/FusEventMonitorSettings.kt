package fleet.reporting.fus.ui

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf

/**
 * Local setting that controls which events the FUS event monitor validates.
 */
val enableValidation: SettingsKey<FusValidationEnabled> =
  SettingsKey(
    "fus.event.monitor.enable.validation",
    FusValidationEnabled.ALL,
    FusValidationEnabled.serializer(),
    locations = enumSetOf(SettingsLocation.LOCAL),
  )
