/*
 * Registers ToolchainBindConditionEntity as the only entity type this provider contributes to the
 * database.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ActiveBindingsWorkerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(ToolchainBindConditionEntity)
}
