package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.util.UID
import kotlinx.serialization.Serializable

/** What a recently visited place is known by: its file, or its document when it has none yet. */
@Serializable
sealed class RecentNavigationKey {
  @Serializable
  data class Address(val fileAddress: FileAddress) : RecentNavigationKey()

  @Serializable
  data class Document(val documentId: UID, val fileAddress: FileAddress? = null) : RecentNavigationKey()

  companion object {
    fun fromNavigationLocation(location: NavigationLocation): RecentNavigationKey = when (location) {
      is NavigationLocation.File -> Address(location.fileAddress)
      is NavigationLocation.Document -> Document(location.documentId, location.fallbackFileAddress)
    }
  }
}
