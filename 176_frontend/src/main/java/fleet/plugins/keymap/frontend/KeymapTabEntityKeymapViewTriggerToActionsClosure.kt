package fleet.plugins.keymap.frontend

import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.Trigger

/** The registered actions by each trigger that reaches them, read in the view's context. */
internal object KeymapTabEntityKeymapViewTriggerToActionsClosure : (ElnoviaContext) -> Map<Trigger, List<Action>> {
  override fun invoke(context: ElnoviaContext): Map<Trigger, List<Action>> = triggerToActions()
}
