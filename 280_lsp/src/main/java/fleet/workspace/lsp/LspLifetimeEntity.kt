/*
 * Defines an entity type that holds only its id; the companion registers its constructor with the
 * entity type.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class LspLifetimeEntity(override val eid: EID) : Entity {
  companion object : EntityType<LspLifetimeEntity>(LspLifetimeEntity::class, ::LspLifetimeEntity)
}
