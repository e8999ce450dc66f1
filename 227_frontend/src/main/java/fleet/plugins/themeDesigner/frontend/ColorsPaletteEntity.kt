/*
 * Database entity that ties a file address, stored as an indexed serialized value, to a transient
 * map from names to Compose colors. ColorsValueCompleter finds the entity by file address and
 * offers the map's keys as completions.
 */
package fleet.plugins.themeDesigner.frontend

import androidx.compose.ui.graphics.Color
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.FileAddress

data class ColorsPaletteEntity(override val eid: EID) : Entity {
  companion object : EntityType<ColorsPaletteEntity>(ColorsPaletteEntity::class, ::ColorsPaletteEntity) {
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.INDEXED)
    val PaletteAttr = requiredTransient<Map<String, Color>>("palette")

    @get:JvmName("fileAddressAttr") val fileAddressAttr get() = FileAddressAttr
    @get:JvmName("paletteAttr") val paletteAttr get() = PaletteAttr
  }

  /**
   * Declared var, so the palette map can be replaced on an existing entity.
   */
  var palette: Map<String, Color> by Companion.PaletteAttr
}
