/*
 * Registers the JavaScript and TypeScript settings keys with a SettingsRegistrar. jsSettings
 * registers two Node.js keys with no custom presentation, and two TypeScript keys with display
 * names under a TypeScript subgroup of toolchains. jsToolSettings registers one external reformat
 * tool's mode, glob and settings-list keys, giving the first two custom UI objects. modeMapping
 * supplies the dropdown labels used by the tool section UI.
 */
package fleet.language.javascript

import fleet.common.code.formatter.ExternalReformatTool
import fleet.common.code.formatter.ExternalReformatToolMode
import fleet.common.code.formatter.globSettingsKey
import fleet.common.code.formatter.modeSettingsKey
import fleet.common.code.formatter.toolSettingsListKey
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups
import fleet.frontend.settings.SettingsRegistrar
import fleet.plugins.javascript.common.node.nodeJSInterpretersSettingKey
import fleet.plugins.javascript.common.node.nodeJSTypeScriptSettingKey
import fleet.plugins.javascript.common.typeScriptAutoRecompileKey
import fleet.plugins.javascript.common.typeScriptNodeOptionsKey

internal val typeScriptGroup: SettingsGroup.Subgroup =
    SettingsGroup.Subgroup("TypeScript", SettingsGroups.TOOLCHAINS)

internal val modeMapping: Map<ExternalReformatToolMode, String> = mapOf(
    ExternalReformatToolMode.Auto to "If detected (run if found in the project)",
    ExternalReformatToolMode.Disabled to "Never (run only fleet formatter)",
    ExternalReformatToolMode.Enabled to "Always",
)

fun SettingsRegistrar.jsSettings() {
    setting(nodeJSInterpretersSettingKey)
    setting(nodeJSTypeScriptSettingKey)
    // The two TypeScript entries share typeScriptGroup and are set apart only by their priorities,
    // -100 here and -50 below.
    setting(typeScriptAutoRecompileKey) {
        ui {
            presentableName = "Recompile on changes"
            group = typeScriptGroup
            priority = -100
        }
    }
    setting(typeScriptNodeOptionsKey) {
        ui {
            presentableName = "Node options"
            group = typeScriptGroup
            priority = -50
        }
    }
}

/**
 * The same prioBasedOnIndex goes to both UI objects, so one tool's mode and glob entries get the
 * same priority value.
 */
fun SettingsRegistrar.jsToolSettings(tool: ExternalReformatTool, prioBasedOnIndex: Int) {
    setting(tool.modeSettingsKey) { ui(JSSettingsCustomUIJsToolSettingsClosure1x1(tool, prioBasedOnIndex)) }
    setting(tool.globSettingsKey) { ui(JSSettingsCustomUIJsToolSettingsClosure2x1(prioBasedOnIndex, tool)) }
    // This key is registered without a ui block.
    setting(tool.toolSettingsListKey)
}
