/*
 * Gives three toolchain entity types as a fixed list; the expression body builds a new list on
 * every call.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ToolchainEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      ToolchainBindRuleEntity,
      ActiveToolchainBindEntity,
      ProvidedToolchainsEntity
    )
}
