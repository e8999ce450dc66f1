/*
 * Database entity pairing a unique serializable key with a transient header bar and an optional
 * transient popup; the companion declares the attributes and the delegated properties read and
 * write them.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

class WindowHeaderBarExtensionEntity(override val eid: EID) : Entity {

  companion object : EntityType<WindowHeaderBarExtensionEntity>(WindowHeaderBarExtensionEntity::class, ::WindowHeaderBarExtensionEntity) {
    /**
     * UNIQUE indexing means no two entities can hold an equal key.
     */
    val keyAttr: Attributes<WindowHeaderBarExtensionEntity>.Required<WindowHeaderBarKey> =
      requiredValue("key", WindowHeaderBarKey.serializer(), Indexing.UNIQUE)
    /**
     * Transient attributes take no serializer, unlike keyAttr.
     */
    val barAttr: Attributes<WindowHeaderBarExtensionEntity>.Required<WindowHeaderBar> =
      requiredTransient("bar")
    val popupAttr: Attributes<WindowHeaderBarExtensionEntity>.Optional<WindowHeaderPopup> =
      optionalTransient("popup")
  }

  var key by keyAttr
  var bar by barAttr
  var popup by popupAttr
}
