/*
 * Registers five JPS-related settings with the settings registrar. The JPS standalone, JPS wrapper
 * and Kotlin version keys each get VersionReporter as their reporter. The two VM-option keys are
 * registered with no extra configuration.
 */
package fleet.language.java.jps

import fleet.frontend.settings.SettingsRegistrar
import fleet.frontend.settings.VersionReporter
import fleet.java.common.JpsSettings
import fleet.java.common.jpsStandaloneVersionSettingKey
import fleet.java.common.jpsWrapperVersionSettingKey
import fleet.java.common.kotlinVersionSettingKey

internal object JpsJpsClosure6 : (SettingsRegistrar) -> Unit {
    override fun invoke(sr: SettingsRegistrar) {
        sr.setting(jpsStandaloneVersionSettingKey) { reporter(VersionReporter) }
        sr.setting(jpsWrapperVersionSettingKey) { reporter(VersionReporter) }
        sr.setting(kotlinVersionSettingKey) { reporter(VersionReporter) }
        sr.setting(JpsSettings.additionalVmOptionsSettingKey)
        sr.setting(JpsSettings.junitDefaultVmOptionsSettingKey)
    }
}
