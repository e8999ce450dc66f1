package fleet.plugins.dotnet.common.api

import fleet.plugins.dotnet.common.entities.TargetFrameworkContext
import kotlinx.serialization.Serializable

/**
 * What the backend knows of a project: nothing when the project is gone, else its target
 * frameworks.
 */
@Serializable
sealed class DotnetProjectProperties {
  @Serializable
  data object Missing : DotnetProjectProperties()

  @Serializable
  data class Properties(val frameworks: List<TargetFrameworkContext>) : DotnetProjectProperties()
}
