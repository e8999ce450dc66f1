/*
 * Defines a database entity that holds the list of marketplace reviews for one plugin. The entity
 * is tied to a plugins tab and keyed by plugin name. Its properties read the three required
 * attributes that the companion registers.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.PluginReview
import kotlinx.serialization.builtins.ListSerializer

data class PluginReviews(override val eid: Int) : Entity {
  val pluginsTab: PluginsTab by pluginsTabAttr
  val id: PluginName by idAttr
  val reviews: List<PluginReview> by reviewsAttr

  companion object : EntityType<PluginReviews>(PluginReviews::class, ::PluginReviews) {
    /**
     * With CASCADE_DELETE_BY, removing the referenced tab also removes this reviews entity.
     */
    val pluginsTabAttr: Attributes<PluginReviews>.Required<PluginsTab> = requiredRef<PluginsTab>("pluginsTab", RefFlags.CASCADE_DELETE_BY)
    /**
     * Indexed so that reviews can be looked up by plugin name.
     */
    val idAttr: Attributes<PluginReviews>.Required<PluginName> = requiredValue("id", PluginName.serializer(), Indexing.INDEXED)
    val reviewsAttr: Attributes<PluginReviews>.Required<List<PluginReview>> = requiredValue("reviews", ListSerializer(PluginReview.serializer()))
  }
}
