/*
 * Registers the toolchain settings descriptor entity type, the only type this provider returns.
 */
package fleet.toolchain.frontend.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("ALL")
object ToolchainSettingsDescriptorEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ToolchainSettingsDescriptorEntity
  )
}
