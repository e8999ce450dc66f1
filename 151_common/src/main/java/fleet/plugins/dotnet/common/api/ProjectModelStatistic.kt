package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * Estimated project counts of the opened solution, by technology and by target framework; counts
 * are already rounded into ranges and so travel as text.
 */
@Serializable
data class ProjectModelStatistic(
  val technologies: Map<String, String>,
  val frameworks: Map<String, String>,
)
