package fleet.aiCompletion.frontend.debug

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.ui.events.HandlerScope

/**
 * Click handler of the open-in-tab button: opens the completion invocation view in the window of
 * the click.
 */
internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1x1x1(
  private val pluginScope: PluginScope
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    val actionContext = handlerScope.actionContext
    pluginScope.launch {
      goToView(aiCompletionInvocationViewTypeId, Unit, actionContext)
    }
  }
}
