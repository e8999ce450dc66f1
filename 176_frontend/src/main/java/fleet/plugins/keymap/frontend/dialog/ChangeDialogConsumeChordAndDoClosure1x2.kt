/*
 * Composable message under the chord input. It shows an error when the chord is already bound to
 * the selected action; otherwise it may show an info warning about conflicts.
 */
package fleet.plugins.keymap.frontend.dialog

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.Trigger

internal class ChangeDialogConsumeChordAndDoClosure1x2(
  private val alreadyBound: Boolean,
  private val conflictingBoundTriggers: Set<Trigger>,
  private val conflictingCharacterState: StateCell<String?>,
  private val triggerToActions: Map<Trigger, List<Action>>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    when {
      alreadyBound -> context.message(IconKeys.Error, "This shortcut is already bound to the selected action")
      else -> {
        // twoPartsWarning receives the conflicting triggers, the current value of
        // conflictingCharacterState and the trigger-to-actions map; a null result shows no
        // message.
        twoPartsWarning(conflictingBoundTriggers, context.read(conflictingCharacterState), triggerToActions)?.let {
          context.message(IconKeys.Info, it)
        }
      }
    }
  }
}
