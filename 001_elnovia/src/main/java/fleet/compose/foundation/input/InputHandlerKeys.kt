package fleet.compose.foundation.input

import elnovia.model.MultiValueOrderedDataKey
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/** The key under which input handlers are stored in focus data, as the action managers read it. */
val inputHandlerKey: MultiValueOrderedDataKey<(HandlerScope, InputEvent) -> Propagate>
  get() = InputHandlerKey
