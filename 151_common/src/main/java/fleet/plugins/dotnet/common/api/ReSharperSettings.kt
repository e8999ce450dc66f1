package fleet.plugins.dotnet.common.api

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

/**
 * The settings the backend needs from the workspace: the chosen dotnet and MSBuild executables
 * (null for the default ones) and whether .DotSettings files are read.
 */
@Serializable
data class ReSharperSettings(
  val dotnetCliPath: ProtocolPath?,
  val msBuildPath: ProtocolPath?,
  val useDotSettings: Boolean,
)
