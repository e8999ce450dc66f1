/*
 * Action callback that schedules an asynchronous change in shared state which calls kickUser on
 * the captured user, but only if that user entity still exists.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.exists
import fleet.common.user.UserEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import elnovia.model.ActionContext

internal class CollabWidgetUserMenuItemsClosure3(private val pluginScope: PluginScope, private val user: UserEntity) :
  (ActionContext) -> Unit {
  /**
   * The action context is ignored; only the captured scope and user are used.
   */
  override fun invoke(actionContext: ActionContext) {
    pluginScope.changeAsync {
      shared {
        // the user may have left the workspace in the meantime
        if (user.exists()) {
          kickUser(user)
        }
      }
    }
  }
}
