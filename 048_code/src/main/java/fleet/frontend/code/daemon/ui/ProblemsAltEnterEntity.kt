/*
 * Represents a database entity that is deleted either directly through close or, once turned into
 * a document component, on the next document commit while both it and its editor still exist.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

data class ProblemsAltEnterEntity(override val eid: EID) : AltEnterEntity {
  override fun close(changeScope: ChangeScope) {
    // If the entity has already been removed, nothing is deleted, so repeated close calls do
    // nothing.
    this@ProblemsAltEnterEntity.takeIfExists()?.let { entity ->
      changeScope.delete(entity)
    }
  }

  override fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    override fun onCommit() {
      // The change scope used here is the one captured when asComponent was called, and the
      // existence checks stop it acting once either entity is gone.
      if (this@ProblemsAltEnterEntity.exists() && editor.exists()) {
        close(changeScope)
      }
    }
  }

  companion object : EntityType<ProblemsAltEnterEntity>(ProblemsAltEnterEntity::class, ::ProblemsAltEnterEntity, AltEnterEntity)
}
