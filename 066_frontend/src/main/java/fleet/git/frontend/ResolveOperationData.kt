/*
 * Serializable record of a conflict ID, a file address and integer fragments.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import kotlinx.serialization.Serializable

@Serializable
internal data class ResolveOperationData(
  val conflictId: String,
  val address: FileAddress,
  val fragments: List<Int>,
)
