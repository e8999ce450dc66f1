/*
 * Defines the database entity for one plugin icon in one theme: a required plugin name, a required
 * theme and an optional file path.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.PluginIconTheme
import java.nio.file.Path

data class PluginIcon(override val eid: Int) : Entity {
  val id: PluginName by IdAttr
  val theme: PluginIconTheme by ThemeAttr
  var path: Path? by PathAttr

  companion object : EntityType<PluginIcon>(PluginIcon::class, ::PluginIcon) {
    /**
     * The index on the name lets icons be looked up by plugin name.
     */
    val IdAttr: Attributes<PluginIcon>.Required<PluginName> = requiredValue("id", PluginName.serializer(), Indexing.INDEXED)
    val ThemeAttr: Attributes<PluginIcon>.Required<PluginIconTheme> = requiredValue("theme", PluginIconTheme.serializer())
    /**
     * The only mutable attribute, and it may be absent.
     */
    val PathAttr: Attributes<PluginIcon>.Optional<Path> = optionalTransient<Path>("path")

    /**
     * These give Java callers getters with lower-case names for the same attribute objects.
     */
    @get:JvmName("idAttr") val idAttr get() = IdAttr
    @get:JvmName("themeAttr") val themeAttr get() = ThemeAttr
    @get:JvmName("pathAttr") val pathAttr get() = PathAttr
  }
}
