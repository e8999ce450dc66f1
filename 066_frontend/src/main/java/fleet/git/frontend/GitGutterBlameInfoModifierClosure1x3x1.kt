/*
 * Action handler that queues an asynchronous change deleting the blame entity; takeIfExists skips
 * the delete when the entity is already gone.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.takeIfExists
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionContext

class GitGutterBlameInfoModifierClosure1x3x1(
  private val pluginScope: PluginScope,
  private val blame: GitBlameEntity,
) : Function1<ActionContext, Unit> {

  override fun invoke(context: ActionContext) {
    pluginScope.changeAsync {
      blame.takeIfExists()?.let { blame ->
        blame.delete()
      }
    }
  }
}
