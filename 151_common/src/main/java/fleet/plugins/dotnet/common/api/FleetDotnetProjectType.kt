package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * The language of a .NET project, which picks its icon in the solution view.
 */
@Serializable
enum class FleetDotnetProjectType {
  Csharp,
  Fsharp,
  VisualBasic,
  Other,
}
