package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.takeIfExists

/**
 * Each instance keeps the schema that created it, reachable through entitySchema.
 */
class AltEnterEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: AltEnterEntityGeneratedSchema) : AltEnterEntity, BaseEntity(eid, AltEnterEntity::class, initialized) {
  /** An entity of the bare mixin adds nothing to its document. */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {}

  /** Closing removes the entity. */
  override fun close(changeScope: ChangeScope) {
    with(changeScope) { this@AltEnterEntityGeneratedImpl.takeIfExists()?.delete() }
  }
}
