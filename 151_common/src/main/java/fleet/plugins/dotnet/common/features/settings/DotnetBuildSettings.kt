package fleet.plugins.dotnet.common.features.settings

import fleet.common.settings.SettingsKey
import kotlinx.serialization.Serializable

/** When a build restores NuGet packages first. */
@Serializable
enum class NugetRestoreBeforeBuildState { Never, Force, IfNoSmartMode }

/** MSBuild's /m value; 0 lets it use every processor. */
val dotnetBuildParallelProcessCount: SettingsKey<Int> =
  SettingsKey("dotnet.build.parallelProcessCount", 0, supportContexts = true)

val dotnetBuildRestoreBeforeBuild: SettingsKey<NugetRestoreBeforeBuildState> =
  SettingsKey("dotnet.build.restoreBeforeBuild", NugetRestoreBeforeBuildState.IfNoSmartMode, supportContexts = true)

/** Whether the backend offers its newer quick-fixes and intentions. */
val dotnetModernQuickFixes: SettingsKey<Boolean> =
  SettingsKey("dotnet.modernQuickFixes", false, supportContexts = true)

/** Whether the backend reads the solution's .DotSettings files. */
val useDotSettingsKey: SettingsKey<Boolean> =
  SettingsKey("dotnet.useDotSettings", true, supportContexts = true)
