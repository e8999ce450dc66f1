/*
 * Returns LldbAttachTaskLauncher as the only entity type this provider lists for rhizomedb.
 */
package fleet.lldb.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object LldbAttachEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      LldbAttachTaskLauncher,
    )
}
