package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * Names one project of the opened solution by its project model id; compared by value, so it
 * serves as a key on both sides of the wire.
 */
@Serializable
data class FleetDotnetProjectDescriptor(val projectId: Int)
