/*
 * Serializable split location: a file address and an optional editor location, null by default.
 */
package fleet.mercury.frontend.android

import fleet.api.FileAddress
import fleet.frontend.navigation.EditorLocation

import kotlinx.serialization.Serializable

@Serializable
data class VectorDrawableSplitViewLocation(
  val address: FileAddress,
  val editorLocation: EditorLocation? = null
)
