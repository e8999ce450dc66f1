package fleet.plugins.devkit.frontend

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

/**
 * Opens the gallery: every open creates a fresh tab entity and a view over it.
 */
internal class GalleryDbGalleryExtClosure1x2(
  private val viewType: ViewTypeBuilder<Unit>,
) : suspend (CoroutineScope, Unit) -> View<Unit>? {
  override suspend fun invoke(scope: CoroutineScope, location: Unit): View<Unit>? {
    val tab = change(GalleryDbGalleryExtTabClosure1x2x1)
    return viewType.View(tab, GalleryDbGalleryExtClosure1x2x1)
  }
}
