package fleet.tailwindcss.common

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

/** Path of a Tailwind CSS language server to run instead of the bundled one; empty for the bundled one. */
val languageServerPathSettingKey: SettingsKey<String> = SettingsKey(
  key = "tailwindcss.languageServerPath",
  defaultValue = "",
  kSerializer = String.serializer(),
)
