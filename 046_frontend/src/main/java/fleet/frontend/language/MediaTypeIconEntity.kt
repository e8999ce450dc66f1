/*
 * Database entity that links a media type to a theme icon key. mediaType is required and indexed,
 * so entities can be looked up by type. icon is required but transient and takes no serializer,
 * unlike mediaType.
 */
package fleet.frontend.language

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RetractableEntity

import fleet.api.workspace.document.MediaType

import elnovia.model.ThemeKey

data class MediaTypeIconEntity(override val eid: Int) : RetractableEntity, Entity {
  companion object : EntityType<MediaTypeIconEntity>(MediaTypeIconEntity::class, ::MediaTypeIconEntity) {
    val MediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.INDEXED)
    val IconAttr = requiredTransient<ThemeKey<String>>("icon")
  }

  val mediaType by MediaTypeAttr
  val icon by IconAttr
}
