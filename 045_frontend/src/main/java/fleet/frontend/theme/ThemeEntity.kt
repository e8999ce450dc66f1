/*
 * Defines a rhizomedb entity that describes a theme by its ThemeId, name and editable flag,
 * without holding the FleetTheme object.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.api.ThemeId
import kotlinx.serialization.builtins.serializer

data class ThemeEntity(override val eid: EID) : Entity {
  val themeId: ThemeId by themeIdAttr
  val name: String by nameAttr
  val isEditable: Boolean by isEditableAttr

  companion object : EntityType<ThemeEntity>(ThemeEntity::class, ::ThemeEntity) {
    /**
     * Marked INDEXED rather than UNIQUE, and transient, while name and isEditable get serializers.
     */
    val themeIdAttr = requiredTransient<ThemeId>("themeId", Indexing.INDEXED)
    val nameAttr = requiredValue("name", String.serializer())
    val isEditableAttr = requiredValue("isEditable", Boolean.serializer())
  }
}
