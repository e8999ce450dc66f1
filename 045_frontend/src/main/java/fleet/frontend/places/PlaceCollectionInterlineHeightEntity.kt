package fleet.frontend.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

/**
 * The one height shared by all place-collection interlines, in hundredths of a line, so resizing
 * one interline resizes them all.
 */
data class PlaceCollectionInterlineHeightEntity(override val eid: EID) : Entity {
  val lineBasedHeight: Long by lineBasedHeightAttr

  companion object : EntityType<PlaceCollectionInterlineHeightEntity>(
    PlaceCollectionInterlineHeightEntity::class, ::PlaceCollectionInterlineHeightEntity) {
    val lineBasedHeightAttr = requiredValue("lineBasedHeight", Long.serializer())
  }
}
