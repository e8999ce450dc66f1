package fleet.mercury.common.compose.preview

import fleet.common.settings.SettingsKey

val DontCancelPreviewWhenNewChangesArrive: SettingsKey<Boolean> get() = dontCancelPreviewWhenNewChangesArrive
