/*
 * Registers the four plugin data entity types (icons, reviews, updates and update info) with the
 * entity database.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PluginDataEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(PluginIcon.Companion, PluginReviews.Companion, PluginUpdate.Companion, PluginUpdateInfo.Companion)
}
