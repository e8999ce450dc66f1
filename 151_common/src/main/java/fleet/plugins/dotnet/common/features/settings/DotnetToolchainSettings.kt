package fleet.plugins.dotnet.common.features.settings

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import java.util.EnumSet
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

/** A .NET CLI the user added in the settings: the path of its executable and an optional display name. */
@Serializable
data class DotnetCli(val path: String, val name: String? = null)

/** An MSBuild the user added in the settings: the path of its executable and an optional display name. */
@Serializable
data class MsBuild(val path: String, val name: String? = null)

/** The .NET CLIs added by the user on the host; each becomes a toolchain. */
val dotnetSettingKey: SettingsKey<List<DotnetCli>> =
  SettingsKey("dotnet.runtimes", emptyList(), ListSerializer(DotnetCli.serializer()), locations = EnumSet.of(SettingsLocation.HOST))

/** The MSBuild installations added by the user on the host; each becomes a toolchain. */
val msBuildSettingKey: SettingsKey<List<MsBuild>> =
  SettingsKey("dotnet.msbuild", emptyList(), ListSerializer(MsBuild.serializer()), locations = EnumSet.of(SettingsLocation.HOST))
