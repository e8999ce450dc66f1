package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.takeIfExists

/**
 * Something that has a textual document(doc)
 */
internal interface DocAltEnterEntity : AltEnterEntity {
  /**
   * Deleting only when the entity still exists makes a repeated close a no-op.
   */
  override fun close(changeScope: ChangeScope) {
    takeIfExists()?.also(changeScope::delete)
  }

  fun asComponent(changeScope: ChangeScope): DocumentComponent = object : DocumentComponent {
    // Closes the popup state on every document commit, but only while both the state and its
    // editor still exist.
    override fun onCommit() {
      // if state is not deleted and its editor still exists
      if (this@DocAltEnterEntity.exists() && this@DocAltEnterEntity.editor.exists())
        this@DocAltEnterEntity.close(changeScope)
    }
  }
}
