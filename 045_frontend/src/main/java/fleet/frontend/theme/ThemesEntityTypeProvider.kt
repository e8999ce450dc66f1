/*
 * Gives rhizomedb's EntityTypeProvider the theme entity types ThemeEntity and FleetThemeEntity, as
 * a new list on each call.
 */
package fleet.frontend.theme

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ThemesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ThemeEntity, FleetThemeEntity)

}
