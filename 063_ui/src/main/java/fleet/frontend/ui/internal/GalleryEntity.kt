/*
 * Wraps a database entity id so that the Gallery value stored under the required "gallery"
 * attribute can be read as a property.
 */
package fleet.frontend.ui.internal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.compose.theme.components.gallery.Gallery

internal data class GalleryEntity(override val eid: EID) : Entity {
  companion object : EntityType<GalleryEntity>({ GalleryEntity(it) }) {
    val galleryAttr: Required<Gallery> = requiredTransient("gallery")
  }

  val gallery: Gallery by galleryAttr
}
