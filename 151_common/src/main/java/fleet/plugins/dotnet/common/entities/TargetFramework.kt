/*
 * A serializable value that pairs a framework's display name with a unique identifier string.
 */
package fleet.plugins.dotnet.common.entities

import kotlinx.serialization.Serializable

@Serializable
data class TargetFramework(
  val displayName : String,
  val uniqueId: String
)
