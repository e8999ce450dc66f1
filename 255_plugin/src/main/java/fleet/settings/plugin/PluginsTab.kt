/*
 * Declares the PluginsTab entity type, which holds the tab's list items and last query string.
 * Both attributes are required. The last query is stored with a String serializer, while the list
 * items are declared transient and given no serializer.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer
import elnovia.ui.components.list.ListItem

data class PluginsTab(override val eid: Int) : Entity {
  companion object : EntityType<PluginsTab>(PluginsTab::class, ::PluginsTab, *arrayOf()) {
    val ListItemsAttr = requiredTransient<List<ListItem<PluginListItem>>>("listItems")
    val LastQueryAttr = requiredValue("lastQuery", String.serializer())

    @get:JvmName("listItemsAttr") val listItemsAttr get() = ListItemsAttr
    @get:JvmName("lastQueryAttr") val lastQueryAttr get() = LastQueryAttr
  }
  
  val listItems by ListItemsAttr
  
  val lastQuery by LastQueryAttr
}
