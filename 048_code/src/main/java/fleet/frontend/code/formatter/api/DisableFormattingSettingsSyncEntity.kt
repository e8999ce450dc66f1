/*
 * Declares a rhizomedb entity type that carries only its entity id, with no attributes, and whose
 * companion registers the constructor.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class DisableFormattingSettingsSyncEntity(override val eid: EID) : Entity {
  companion object : EntityType<DisableFormattingSettingsSyncEntity>(DisableFormattingSettingsSyncEntity::class, ::DisableFormattingSettingsSyncEntity)
}
