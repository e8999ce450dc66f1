package fleet.frontend.ui.previews

import fleet.frontend.layout.BigFileViewLocation
import fleet.frontend.navigation.RecentNavigationKey

internal object BigFileLayoutViewBigFileViewClosure2x1 : (BigFileViewLocation) -> RecentNavigationKey {
  /**
   * Recent navigation entries for this view are keyed by file address alone.
   */
  override fun invoke(location: BigFileViewLocation): RecentNavigationKey = RecentNavigationKey.Address(location.fileAddress)
}
