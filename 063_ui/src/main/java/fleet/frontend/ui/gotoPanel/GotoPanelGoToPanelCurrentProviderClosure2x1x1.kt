/*
 * Resolves the go-to provider for the active scope by calling the factory's createProvider on the
 * Elnovia context with the captured action context, inside its own runtime scope, and returns the
 * result.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.ActionContext

internal class GotoPanelGoToPanelCurrentProviderClosure2x1x1(private val activeScope: GotoProviderFactory<*>,
                                                             private val actionContext: ActionContext) : @Composable (ElnoviaContext) -> GotoProvider<*> {
  @Composable override fun invoke(memo: ElnoviaContext): GotoProvider<*> {
    val factory = this.activeScope
    val context = this.actionContext
    return with(factory) {
      Runtime.enterScope(memo, 705)
      val provider = memo.createProvider(context)
      Runtime.exitScope(memo)
      provider
    }
  }
}
