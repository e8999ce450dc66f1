/*
 * Carries an expansion either as an explicit list of file addresses or as a whole
 * ExpandedMapState, both serializable.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.diff.frontend.ExpandedMapState
import kotlinx.serialization.Serializable

@Serializable
sealed interface Expand {

  @Serializable
  data class Items(
    val items: List<FileAddress>,
  ) : Expand

  @Serializable
  data class State(
    val state: ExpandedMapState,
  ) : Expand

}
