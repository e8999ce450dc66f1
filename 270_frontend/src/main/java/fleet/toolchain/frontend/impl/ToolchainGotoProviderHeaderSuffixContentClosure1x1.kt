/*
 * Button handler that clears the provider's toolchain selection, running the change through a saga
 * on the provider's plugin scope.
 */
package fleet.toolchain.frontend.impl

import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class ToolchainGotoProviderHeaderSuffixContentClosure1x1(private val provider: ToolchainGotoProvider) : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    provider.pluginScope.saga(provider.binding) {
      provider.binding.changeSelection(null)
    }
  }
}
