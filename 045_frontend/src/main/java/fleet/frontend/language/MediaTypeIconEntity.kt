/*
 * Database entity linking one media type to one themed icon key. registerMediaTypeIcon creates
 * these entities, and MediaType.icons() queries them by media type.
 */
package fleet.frontend.language

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.api.workspace.document.MediaType
import elnovia.model.ThemeKey

internal data class MediaTypeIconEntity(override val eid: EID) : RetractableEntity {
  val mediaType: MediaType by mediaTypeAttr
  val icon: ThemeKey<String> by iconAttr
  companion object : EntityType<MediaTypeIconEntity>(MediaTypeIconEntity::class, ::MediaTypeIconEntity) {
    /**
     * Indexed so that icons() can look up entities by media type.
     */
    val mediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    /**
     * Declared without a serializer, unlike mediaTypeAttr.
     */
    val iconAttr = requiredTransient<ThemeKey<String>>("icon")
  }
}
