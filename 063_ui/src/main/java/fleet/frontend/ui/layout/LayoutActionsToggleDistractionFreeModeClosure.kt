/*
 * Registers a distraction-free mode toggle bound to the common ToggleDistractionFreeMode trigger.
 * Each presentation reads the editor rendering setting and reflects it as the toggle state.
 */
package fleet.frontend.ui.layout

import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.editor.EditorRenderingSettingsKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.ActionToggle
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object LayoutActionsToggleDistractionFreeModeClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.shortcut(CommonTrigger.ToggleDistractionFreeMode)
    buildAction.allowSupervisor()
    return buildAction.dynamic {
      val toggled = querySettingsKey(EditorRenderingSettingsKeys.distractionFreeMode)
      toggle = ActionToggle.fromBoolean(toggled)
      callback {
        coroutineScope.launch {
          // Writing runs in a launched coroutine and stores the negation of the presented value,
          // so a shown false becomes true.
          changeLocal(EditorRenderingSettingsKeys.distractionFreeMode, !toggled)
        }
      }
    }
  }
}
