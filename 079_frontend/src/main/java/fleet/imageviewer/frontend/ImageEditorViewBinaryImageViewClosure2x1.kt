/*
 * Maps an image view location to a recent-navigation key for its file address, so recent entries
 * are tracked per file.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.RecentNavigationKey

internal object ImageEditorViewBinaryImageViewClosure2x1 : (ImageViewLocation) -> RecentNavigationKey {
  override fun invoke(location: ImageViewLocation): RecentNavigationKey =
    RecentNavigationKey.Address(location.fileAddress)
}
