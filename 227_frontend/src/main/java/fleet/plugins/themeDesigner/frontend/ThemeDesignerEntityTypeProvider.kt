/*
 * Supplies rhizomedb with the five entity types the theme designer stores, returned as a fixed
 * list from a singleton provider.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ThemeDesignerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DetectedThemeDocument,
    ThemeSchemaEntity,
    ThemeDesignerMarkupEntity,
    ColorsKeyTrieEntity,
    ColorsPaletteEntity
  )
}
