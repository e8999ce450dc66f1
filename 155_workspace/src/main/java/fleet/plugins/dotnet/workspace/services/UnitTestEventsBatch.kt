/*
 * Groups unit test events into one list that serializes as a single value.
 */
package fleet.plugins.dotnet.workspace.services

import kotlinx.serialization.Serializable

@Serializable
data class UnitTestEventsBatch(val events: List<UnitTestEvent>)
