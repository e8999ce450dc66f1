/*
 * Registers the ConnectionErrorBanner entity type by returning its companion from the provider.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ConnectionErrorBannerEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(ConnectionErrorBanner.Companion)
}
