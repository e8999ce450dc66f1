package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

class WindowHeaderBarExtensionEntity(override val eid: EID) : Entity {

  companion object : EntityType<WindowHeaderBarExtensionEntity>(WindowHeaderBarExtensionEntity::class, ::WindowHeaderBarExtensionEntity) {
    /**
     * Key is indexed as unique, so at most one entity holds each WindowHeaderBarKey.
     */
    val KeyAttr: Attributes<WindowHeaderBarExtensionEntity>.Required<WindowHeaderBarKey> =
      requiredValue("key", WindowHeaderBarKey.serializer(), Indexing.UNIQUE)
    /**
     * Bar and popup are transient, so only the key is serialized.
     */
    val BarAttr: Attributes<WindowHeaderBarExtensionEntity>.Required<WindowHeaderBar> =
      requiredTransient("bar")
    /**
     * Popup is optional and may be absent while the bar is present.
     */
    val PopupAttr: Attributes<WindowHeaderBarExtensionEntity>.Optional<WindowHeaderPopup> =
      optionalTransient("popup")
  }

  var key by KeyAttr
  var bar by BarAttr
  var popup by PopupAttr
}
