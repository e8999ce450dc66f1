package fleet.authentication

import fleet.frontend.layout.DialogEntity
import fleet.kernel.change
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

/**
 * Closing the dialog cancels the credentials request and then closes the dialog.
 */
internal class GithubTokenDialogViewRenderGithubTokenDialogClosure1x1(
  private val dialogData: GithubTokenDialogDataEntity,
  private val dialog: DialogEntity<GithubTokenDialogDataEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    performScope.coroutineScope.launch {
      dialogData.cancel()
      change(GithubTokenDialogViewRenderGithubTokenDialogClosure1x1x1x1(dialog))
    }
  }
}
