/*
 * Declares a rhizomedb entity type whose instances hold nothing but their eid; the companion
 * object binds the class and constructor as its type.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class ForceEnableFormattingSettingsSyncEntity(override val eid: EID) : Entity {
  companion object : EntityType<ForceEnableFormattingSettingsSyncEntity>(ForceEnableFormattingSettingsSyncEntity::class, ::ForceEnableFormattingSettingsSyncEntity)
}
