/*
 * Exposes the two entity types that macro registration creates, MacroEntity and
 * MacroSupportCheckerEntity.
 */
package fleet.frontend.run.api.macro

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object MacroBuilderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(MacroEntity, MacroSupportCheckerEntity)
}
