/*
 * Both the creation and the deletion go through pluginScope.changeAsync, so each happens later in
 * its own change. The entity field carries the created entity from one step to the other.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.RememberObserver
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.plugins.PluginScope

// Creates the entity when remembered and deletes it again when forgotten.
class EditorEntityViewPlantEntityClosure1x1(private val pluginScope: PluginScope, private val change: (ChangeScope) -> Entity?) : RememberObserver {
  /**
   * Stays null until the creation change has run, or if change returns null; in either case
   * onForgotten deletes nothing.
   */
  var entity: Entity? = null
  override fun onRemembered() {
    pluginScope.changeAsync {
      entity = change(this)
    }
  }

  override fun onForgotten() {
    pluginScope.changeAsync {
      entity?.let(this::delete)
    }
  }

  /**
   * Compose calls this only when onRemembered was never called, so there is nothing to undo.
   */
  override fun onAbandoned() {
  }

}
