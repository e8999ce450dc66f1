/*
 * Models a keymap as a database entity whose properties delegate to attributes declared on its
 * companion type.
 */
package fleet.frontend.keymap

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

data class FleetKeymapEntity(override val eid: EID) : Entity {
  val id: KeymapId by IdAttr
  val source: KeymapSource by SourceAttr
  val presentableName: String by PresentableNameAttr
  val loader: KeymapLoader by LoaderAttr

  companion object : EntityType<FleetKeymapEntity>(FleetKeymapEntity::class, ::FleetKeymapEntity) {
    /**
     * Indexed as unique, so each KeymapId identifies at most one keymap entity.
     */
    val IdAttr = requiredTransient<KeymapId>("id", Indexing.UNIQUE)
    /**
     * Source and presentable name are declared with serializers, while id and loader are transient
     * attributes without one.
     */
    val SourceAttr = requiredValue("source", KeymapSource.serializer())
    val PresentableNameAttr = requiredValue("presentableName", String.serializer())
    val LoaderAttr = requiredTransient<KeymapLoader>("loader")
  }
}
