/*
 * Serializable snapshot of a .NET project: its descriptor, display name and whether it is active.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

@Serializable
public data class FleetDotnetProjectContext(
  val descriptor: FleetDotnetProjectDescriptor,
  val displayName: String,
  val isActive: Boolean
)
