/*
 * Maps an SVG view location to a recent-navigation key made from its file address alone.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.RecentNavigationKey

internal object SvgImageEditorViewSvgImageViewClosure2x1 : (SvgImageViewLocation) -> RecentNavigationKey {
  override fun invoke(location: SvgImageViewLocation): RecentNavigationKey = RecentNavigationKey.Address(
    location.fileAddress
  )
}
