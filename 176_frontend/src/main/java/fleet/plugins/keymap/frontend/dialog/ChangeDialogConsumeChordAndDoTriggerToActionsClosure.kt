/*
 * Turns triggerToActions into a function object taking a context; the returned trigger-to-actions
 * map is the same whatever context is passed.
 */
package fleet.plugins.keymap.frontend.dialog

import fleet.plugins.keymap.frontend.triggerToActions
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.Trigger

internal object ChangeDialogConsumeChordAndDoTriggerToActionsClosure : (ElnoviaContext) -> Map<Trigger, List<Action>> {
  override fun invoke(context: ElnoviaContext): Map<Trigger, List<Action>> =
    triggerToActions()
}
