package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle

/**
 * Builds the gallery view: it is never closed automatically and renders all galleries.
 */
internal object GalleryDbGalleryExtClosure1x2x1 : (ViewBuilder<Unit>, ViewHandle<Unit>) -> Renderer {
  override fun invoke(builder: ViewBuilder<Unit>, handle: ViewHandle<Unit>): Renderer {
    builder.closingPolicy(GalleryDbGalleryExtClosure1x2x1x1)
    return builder.Renderer(GalleryDbGalleryExtClosure1x2x1x2)
  }
}
