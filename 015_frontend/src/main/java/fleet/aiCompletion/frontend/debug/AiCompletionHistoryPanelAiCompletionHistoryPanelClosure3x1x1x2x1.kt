package fleet.aiCompletion.frontend.debug

import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.persistentMapOf
import elnovia.ui.events.HandlerScope

/**
 * Click handler of the clear button: empties the history of [entity] and selects it again.
 */
internal class AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1x1x2x1(
  private val pluginScope: PluginScope,
  private val entity: AiCompletionHistoryViewEntity
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.changeAsync {
      entity[AiCompletionHistoryViewEntity.historyAttr] = persistentMapOf()
      selectEntity(entity)
    }
  }
}
