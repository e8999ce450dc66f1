/*
 * Exposes the debug console copy-output entity type to rhizomedb through an EntityTypeProvider
 * singleton.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugConsoleCopyOutputEntityEntityTypeProvider : EntityTypeProvider {
  /**
   * The entity's companion object serves as its EntityType, so the companion itself is listed.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    DebugConsoleCopyOutputEntity.Companion,
  )
}
