/*
 * Registers six dotnet and build related setting keys with the settings registrar it receives,
 * making one setting call per key in the order written.
 */
package fleet.plugins.dotnet.frontend

import fleet.frontend.settings.SettingsRegistrar
import fleet.plugins.dotnet.common.features.settings.dotnetBuildParallelProcessCount
import fleet.plugins.dotnet.common.features.settings.dotnetBuildRestoreBeforeBuild
import fleet.plugins.dotnet.common.features.settings.dotnetModernQuickFixes
import fleet.plugins.dotnet.common.features.settings.dotnetSettingKey
import fleet.plugins.dotnet.common.features.settings.msBuildSettingKey
import fleet.plugins.dotnet.common.features.settings.useDotSettingsKey

internal object DotnetPluginLoadClosure9 : Function1<SettingsRegistrar, Unit> {
    override fun invoke(p1: SettingsRegistrar) {
        // Each key is passed as it stands, so adding another dotnet setting here means adding one
        // more setting call.
        p1.setting(useDotSettingsKey)
        p1.setting(dotnetSettingKey)
        p1.setting(msBuildSettingKey)
        p1.setting(dotnetBuildParallelProcessCount)
        p1.setting(dotnetBuildRestoreBeforeBuild)
        p1.setting(dotnetModernQuickFixes)
    }
}
