/*
 * Serializable closed set of three singleton states: NotSynced, Fetching and Synced.
 */
package fleet.plugins.dotnet.common.entities

import kotlinx.serialization.Serializable

@Serializable
sealed class ChildrenState {
  @Serializable
  object NotSynced: ChildrenState()

  @Serializable
  object Fetching: ChildrenState()

  @Serializable
  object Synced: ChildrenState()
}
