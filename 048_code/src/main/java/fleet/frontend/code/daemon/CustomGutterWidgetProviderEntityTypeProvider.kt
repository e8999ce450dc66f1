/*
 * Supplies CustomGutterWidgetProviderEntity as the only entity type returned by this
 * EntityTypeProvider.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@OptIn(ExperimentalGutterWidgetApi::class)
object CustomGutterWidgetProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // The list has exactly one entry, so callers of getEntityTypes receive a single-element list.
    return listOf(
      CustomGutterWidgetProviderEntity,
    )
  }

}
