package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

interface ProblemsAltEnterEntity : AltEnterEntity {
  // Closes the popup on the next document commit while it and its editor still exist
  fun asComponent(changeScope: ChangeScope): DocumentComponent {
    // The anonymous component's own this would shadow the entity, so the entity is captured first
    // for the existence check and close call.
    val entity = this
    return object : DocumentComponent {
      override fun onCommit() {
        if (entity.exists() && editor.exists()) {
          entity.close(changeScope)
        }
      }
    }
  }

  override fun close(changeScope: ChangeScope) {
    // Closing an entity that is already gone does nothing, so repeated closes are harmless.
    changeScope.delete(takeIfExists() ?: return)
  }
}
