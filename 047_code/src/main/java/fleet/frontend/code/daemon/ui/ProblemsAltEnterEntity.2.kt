/*
 * Gives problem alt-enter entities a document component that, on commit, closes the entity if both
 * it and its editor still exist. Closing deletes the entity only when it still exists.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

internal interface ProblemsAltEnterEntity : AltEnterEntity {
  fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun onCommit() {
        if (exists() && editor.exists()) {
          close(changeScope)
        }
      }
    }
  }

  override fun close(changeScope: ChangeScope) {
    takeIfExists<ProblemsAltEnterEntity>()?.let {
      changeScope.delete(it)
    }
  }
}
