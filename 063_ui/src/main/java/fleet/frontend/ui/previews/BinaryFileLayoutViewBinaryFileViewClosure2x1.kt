/*
 * Maps a binary file view location to the recent-navigation key for its file address alone,
 * ignoring any other location data.
 */
package fleet.frontend.ui.previews

import fleet.frontend.layout.BinaryFileViewLocation
import fleet.frontend.navigation.RecentNavigationKey

internal object BinaryFileLayoutViewBinaryFileViewClosure2x1 : (BinaryFileViewLocation) -> RecentNavigationKey {
  override fun invoke(location: BinaryFileViewLocation): RecentNavigationKey = RecentNavigationKey.Address(location.fileAddress)
}
