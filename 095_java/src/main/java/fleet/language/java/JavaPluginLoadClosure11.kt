/*
 * Registers three settings. The class reload setting gets a label under the run and debug group.
 * The Java runtimes key is registered without a ui block. The JDK toolchain key is labelled under
 * the terminal group.
 */
package fleet.language.java

import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.java.common.javaRuntimesSettingKey
import fleet.java.common.reloadClassesAfterCompilationSettingsKey

internal object JavaPluginLoadClosure11 : (SettingsRegistrar) -> Unit {
    override fun invoke(settings: SettingsRegistrar) {
        settings.setting(reloadClassesAfterCompilationSettingsKey) {
            ui {
                presentableName = "Reload classes after compilation"
                group = SettingsGroups.runAndDebug
            }
        }
        // No ui block is given here, so this call sets no presentable name or group.
        settings.setting(javaRuntimesSettingKey)
        settings.setting(addJavaToolchainKey) {
            ui {
                presentableName = "Add JDK to JAVA_HOME and PATH"
                group = SettingsGroups.terminal
            }
        }
    }
}
