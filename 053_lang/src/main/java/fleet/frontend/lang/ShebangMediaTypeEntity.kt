/*
 * Database entity holding one shebang rule, a required pattern string and the media type reported
 * when that pattern matches; the companion declares both attributes and the properties read them.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.workspace.document.MediaType
import kotlinx.serialization.builtins.serializer

data class ShebangMediaTypeEntity(override val eid: Int) : Entity {
  companion object : EntityType<ShebangMediaTypeEntity>(ShebangMediaTypeEntity::class, ::ShebangMediaTypeEntity) {
    val PatternAttr: Required<String> = requiredValue("pattern", String.serializer())
    val MediaTypeAttr: Required<MediaType> = requiredValue("mediaType", MediaType.serializer())
  }
  val pattern: String by PatternAttr
  val mediaType: MediaType by MediaTypeAttr
}
