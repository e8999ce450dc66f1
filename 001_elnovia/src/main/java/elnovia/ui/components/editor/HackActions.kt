/*
 * Builds an action bound to the Select and Toggle triggers. When the action is enabled and invoked
 * from a keyboard event carrying a code point, it re-dispatches that character as typed text under
 * the Typing trigger. In every other case it propagates the event onward.
 */
package elnovia.ui.components.editor

import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.performAction
import elnovia.ui.components.TextInputActionIds
import elnovia.ui.core.Initiator

fun createInsertSpaceAction(
    enabled: Boolean,
): Action {
    return buildAction(
        id = TextInputActionIds.ToggleActionOverride.id,
        name = "Insert Space",
    ) {
        shortcut(CommonTrigger.Select)
        shortcut(CommonTrigger.Toggle)
        val initiator = required(CommonDataKeys.initiator)
        val invocationEvent = optional(CommonDataKeys.invocationEvent)
        // When `enabled` is false, no callback is registered.
        dynamic {
            if (enabled) {
                callback {
                    if (initiator.value == Initiator.KeyboardEvent) {
                        val codePoint = invocationEvent.value?.codePoint
                        // Events without a code point, and non-keyboard initiators, fall through
                        // to `propagate()`.
                        if (codePoint != null) {
                            performAction(
                                __internalActionContext.put(CommonDataKeys.typedText, Character.toString(codePoint)),
                                CommonTrigger.Typing
                            )
                        } else {
                            propagate()
                        }
                    } else {
                        propagate()
                    }
                }
            }
        }
    }
}
