/*
 * Registers EnabledMercuryTaskEntity as the only entity type this provider contributes.
 */
package fleet.mercury.frontend.execution

import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object MercuryRunTaskEnablerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes() = listOf(EnabledMercuryTaskEntity)
}
