/*
 * Defines a rhizomedb entity that holds a ThemeId, the FleetTheme object itself and an editable
 * flag, each read through a delegated property backed by a companion attribute.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import kotlinx.serialization.builtins.serializer

internal data class FleetThemeEntity(override val eid: EID) : Entity {
  val id: ThemeId by idAttr
  val theme: FleetTheme by themeAttr
  val editable: Boolean by editableAttr

  companion object : EntityType<FleetThemeEntity>(
    FleetThemeEntity::class,
    ::FleetThemeEntity,
  ) {
    /**
     * Marked Indexing.UNIQUE, so the id is meant to identify one entity.
     */
    val idAttr = requiredTransient<ThemeId>("id", Indexing.UNIQUE)
    /**
     * Transient, unlike editableAttr, so the theme object has no serializer here.
     */
    val themeAttr = requiredTransient<FleetTheme>("theme")
    val editableAttr = requiredValue<Boolean>("editable", Boolean.serializer())
  }
}
