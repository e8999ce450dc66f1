/*
 * Sets a view's closing policy so it can be closed automatically under
 * GalleryDbGalleryExtClosure1x2x1x1x1.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.ViewClosingPolicyBuilder

internal object GalleryDbGalleryExtClosure1x2x1x1 : (ViewClosingPolicyBuilder) -> Unit {
  override fun invoke(closingPolicy: ViewClosingPolicyBuilder) {
    closingPolicy.canBeAutomaticallyClosed(GalleryDbGalleryExtClosure1x2x1x1x1)
  }
}
