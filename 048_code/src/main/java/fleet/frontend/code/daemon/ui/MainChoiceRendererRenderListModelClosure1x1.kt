package fleet.frontend.code.daemon.ui

import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * Confirming choices stores their indices as the setting's value and then applies the detailed fix.
 */
internal class MainChoiceRendererRenderListModelClosure1x1(
  private val valueChanged: (DaemonApi.DialogSetting.MainChoice) -> Unit,
  private val renderer: MainChoiceRenderer,
  private val pluginScope: PluginScope,
  private val altEnterState: AltEnterEntity,
  private val detailedFix: DaemonFix,
) : (HandlerScope, List<Int>) -> Propagate {
  override fun invoke(scope: HandlerScope, items: List<Int>): Propagate {
    if (items.isEmpty()) return Propagate.CONTINUE
    valueChanged(renderer.setting.copy(value = items.toSet()))
    applyFixOptions(pluginScope, altEnterState, detailedFix)
    return Propagate.STOP
  }
}
