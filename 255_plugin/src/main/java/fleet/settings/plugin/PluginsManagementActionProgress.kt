/*
 * Stores a plugin management action in progress as a database entity. It holds two required
 * attributes: the plugin name, which is declared indexed, and the installed state the plugin had
 * before the action.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.bundles.PluginName

data class PluginsManagementActionProgress(override val eid: EID) : Entity {
  val name: PluginName by NameAttr
  val oldState: PluginInstalledState by OldStateAttr

  companion object : EntityType<PluginsManagementActionProgress>(PluginsManagementActionProgress::class, ::PluginsManagementActionProgress) {
    val NameAttr = requiredValue("name", PluginName.serializer(), Indexing.INDEXED)
    val OldStateAttr = requiredValue("oldState", PluginInstalledState.serializer())

    /**
     * These getters expose the attribute objects to Java under lower-camel JVM names.
     */
    @get:JvmName("nameAttr") val nameAttr get() = NameAttr
    @get:JvmName("oldStateAttr") val oldStateAttr get() = OldStateAttr
  }
}
