/*
 * Action handler that ignores its ActionContext and hands the blame, chunk, plugin scope and
 * window straight to blameClickHandler.
 */
package fleet.git.frontend

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionContext

class GitGutterBlameInfoModifierClosure1x3x2(
  private val blame: GitBlameEntity,
  private val chunk: BlameChunk,
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
) : Function1<ActionContext, Unit> {

  override fun invoke(context: ActionContext) {
    blameClickHandler(blame, chunk, pluginScope, window)
  }
}
