/*
 * Tab entity that carries only its id. Its companion object serves as its entity type.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class GalleryTabEntity(override val eid: Int) : Entity {
  companion object : EntityType<GalleryTabEntity>(GalleryTabEntity::class, ::GalleryTabEntity) {
  }
}
