/*
 * Disposes of the browser entity held in the state cell. If the cell is empty, it returns at once;
 * otherwise a saga deletes the entity inside a kernel change.
 */
package fleet.plugins.jcef.frontend

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.readNonReactive

class JcefGalleryExampleBrowserExampleClosure1x2x1(
  private val browserEntityState: StateCell<JcefBrowserEntity?>,
  private val pluginScope: PluginScope,
) : () -> Unit {

  override fun invoke() {
    val jcefEntity = browserEntityState.readNonReactive() ?: return

    pluginScope.saga {
      change {
        delete(jcefEntity)
      }
    }
  }
}
