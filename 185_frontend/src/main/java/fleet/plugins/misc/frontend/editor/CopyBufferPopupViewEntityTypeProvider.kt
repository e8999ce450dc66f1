/*
 * Supplies PasteHistoryPopupEntity as the only entity type this rhizomedb EntityTypeProvider
 * returns from getEntityTypes.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object CopyBufferPopupViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      PasteHistoryPopupEntity,
    )
  }
}
