/*
 * Serializable sealed hierarchy for a navigation target: a document identified by id and nullable
 * version, or a file address.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
sealed class NavigationLocation {
  /**
   * The document variant may also carry a file address, null by default.
   */
  @Serializable
  data class Document(
    val documentId: UID,
    val version: UID?,
    val fallbackFileAddress: FileAddress? = null
  ) : NavigationLocation()

  @Serializable
  data class File(val fileAddress: FileAddress) : NavigationLocation()

}
