package elnovia.model

import fleet.compose.foundation.input.InputEvent
import elnovia.ui.events.HandlerScope

/**
 * One entry of the queue an action manager runs for a trigger: an action (with the presentation it
 * was found enabled with), or an input handler that sees the event itself.
 */
interface InvocationQueueItem {
  data class Action(val value: elnovia.model.Action) : InvocationQueueItem

  data class ActionWithPresentation(val action: elnovia.model.Action, val presentation: ActionPresentation) : InvocationQueueItem

  data class InputHandler(val value: (HandlerScope, InputEvent) -> Propagate) : InvocationQueueItem
}

/** The keymap chord that started the actions being performed (the member of [CommonDataKeys]). */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
val CommonDataKeys.invocationEvent: UniqueDataKey<InputEvent.KeymapChord> get() = this.invocationEvent
