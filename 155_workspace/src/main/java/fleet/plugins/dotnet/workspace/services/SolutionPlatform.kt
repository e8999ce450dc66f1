/*
 * Serializable pair of a nullable active platform and its set of options.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
data class SolutionPlatform(
  val active: String?,
  val options: Set<String>,
)
