package fleet.php.common

import fleet.api.FileAddress
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.nullable

/** The PHPUnit executable of the project; null runs tests with the one under vendor/. */
val phpunitExecutableSettingsKey: SettingsKey<FileAddress?>
  = SettingsKey(
    key = "phpunit.executable",
    defaultValue = null,
    kSerializer = FileAddress.serializer().nullable,
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
  )
