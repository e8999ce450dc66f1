/*
 * Supplies CodeVisionElementViewBuilderEntity as the only entity type this provider registers.
 */
package fleet.frontend.code.daemon.codeVision.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CodeVisionPluginEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(CodeVisionElementViewBuilderEntity)
  }
}
