/*
 * Gets or creates the palette entity for one file. It returns an entity whose file address
 * attribute matches the location, or creates one in the change scope with that address and an
 * empty palette.
 */
package fleet.plugins.themeDesigner.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress

internal class ThemeDesignerPluginLoadColorsPaletteEntityClosure7x4x1x1(private val location: FileAddress) : (ChangeScope) -> ColorsPaletteEntity {
  override fun invoke(change: ChangeScope): ColorsPaletteEntity {
    return ColorsPaletteEntity.fileAddressAttr.entityOnNonUniqueAttribute(location)
           ?: with(change) {
             ColorsPaletteEntity.new {
               it[ColorsPaletteEntity.fileAddressAttr] = location
               it[ColorsPaletteEntity.paletteAttr] = emptyMap()
             }
           }
  }
}
