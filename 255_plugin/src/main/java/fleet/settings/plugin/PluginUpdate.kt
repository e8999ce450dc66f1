/*
 * Describes one offered plugin update as a rhizomedb entity. Each property reads its value through
 * an attribute declared in the companion, which also registers the type. An update points to its
 * plugins tab and is deleted along with that tab. Its plugin name is indexed, so updates can be
 * looked up by plugin.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.bundles.PluginName
import kotlinx.serialization.builtins.serializer

data class PluginUpdate(override val eid: EID) : Entity {
  val pluginsTab: PluginsTab by PluginsTabAttr
  val plugin: PluginName by PluginAttr
  val mpUpdateId: Int by MpUpdateIdAttr
  val version: String by VersionAttr
  val size: Int by SizeAttr

  companion object : EntityType<PluginUpdate>(PluginUpdate::class, ::PluginUpdate) {
    /**
     * CASCADE_DELETE_BY ties this update's lifetime to the referenced tab, so removing the tab
     * removes its updates.
     */
    val PluginsTabAttr: Required<PluginsTab> = requiredRef<PluginsTab>("pluginsTab", RefFlags.CASCADE_DELETE_BY)
    val PluginAttr: Required<PluginName> = requiredValue("plugin", PluginName.serializer(), Indexing.INDEXED)
    val MpUpdateIdAttr: Required<Int> = requiredValue("mpUpdateId", Int.serializer())
    val VersionAttr: Required<String> = requiredValue("version", String.serializer())
    val SizeAttr: Required<Int> = requiredValue("size", Int.serializer())

    /**
     * These getters return the same attribute objects as the capitalized fields, under lowercase
     * JVM names.
     */
    @get:JvmName("pluginsTabAttr") val pluginsTabAttr get() = PluginsTabAttr
    @get:JvmName("pluginAttr") val pluginAttr get() = PluginAttr
    @get:JvmName("mpUpdateIdAttr") val mpUpdateIdAttr get() = MpUpdateIdAttr
    @get:JvmName("versionAttr") val versionAttr get() = VersionAttr
    @get:JvmName("sizeAttr") val sizeAttr get() = SizeAttr
  }
}
