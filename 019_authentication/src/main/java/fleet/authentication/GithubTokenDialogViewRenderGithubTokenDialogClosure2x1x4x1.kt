package fleet.authentication

import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/**
 * Cancel: the credentials request is cancelled and the dialog closed.
 */
internal class GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4x1(
  private val pluginScope: PluginScope,
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
  private val dialogData: GithubTokenDialogDataEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.launch {
      dialogData.cancel()
      change(GithubTokenDialogViewRenderGithubTokenDialogClosure2x1x4x1x1x1(dialog))
    }
  }
}
