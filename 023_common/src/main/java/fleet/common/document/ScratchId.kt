/*
 * Serializable wrapper around a UID that identifies a scratch document.
 */
package fleet.common.document

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
data class ScratchId(
  val uid: UID
)
