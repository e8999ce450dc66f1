/*
 * Registers four PHP settings keys with the settings registrar passed in: the interpreters, the
 * Composer executables, the language level and the PHPUnit executable.
 */
package fleet.language.php

import fleet.frontend.settings.SettingsRegistrar
import fleet.php.common.phpComposerExecutablesSettingsKey
import fleet.php.common.phpInterpretersSettingsKey
import fleet.php.common.phpLanguageLevelSettingsKey
import fleet.php.common.phpunitExecutableSettingsKey

internal object PhpPluginLoadClosure7 : (SettingsRegistrar) -> Unit {
    override fun invoke(settings: SettingsRegistrar) {
        settings.setting(phpInterpretersSettingsKey)
        settings.setting(phpComposerExecutablesSettingsKey)
        settings.setting(phpLanguageLevelSettingsKey)
        settings.setting(phpunitExecutableSettingsKey)
    }
}
