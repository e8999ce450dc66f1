/*
 * Serializable snapshot of an ExpandedMap: a flag per file address, plus an optional address to
 * scroll to.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import fleet.util.PersistentMapSerializer

import kotlinx.collections.immutable.PersistentMap
import kotlinx.serialization.Serializable

@Serializable
data class ExpandedMapState(
  @Serializable(with = PersistentMapSerializer::class)
  val keys: PersistentMap<FileAddress, Boolean>,
  val scrollTo: FileAddress?,
)
