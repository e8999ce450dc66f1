/*
 * Serializable sealed choice of file view target: an existing item by UID, or a new file in a
 * directory.
 */
package fleet.frontend.editor

import fleet.api.FileAddress
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
sealed class NewFileViewLocation {
    @Serializable data class Existing(val uid: UID) : NewFileViewLocation()
    @Serializable data class New(val targetDirectory: FileAddress, val siblingNames: Set<String>) : NewFileViewLocation()
}
