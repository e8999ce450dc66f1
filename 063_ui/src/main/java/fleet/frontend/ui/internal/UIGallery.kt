/*
 * Each contribution calls the gallery factory once, stores its result in a new GalleryEntity, and
 * registeredUiGalleries reads back the galleries of all such entities.
 */
package fleet.frontend.ui.internal

import fleet.compose.theme.components.gallery.Gallery
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.uiGallery(gallery: () -> Gallery) {
  new(GalleryEntity) {
    it[GalleryEntity.galleryAttr] = gallery()
  }
}

fun registeredUiGalleries(): List<Gallery> = GalleryEntity.all().map { it.gallery }
