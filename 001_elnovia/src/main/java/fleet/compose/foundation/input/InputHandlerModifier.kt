/*
 * Lets modifiers attach input handlers as focus data under one shared key. Each handler takes a
 * HandlerScope and an InputEvent and returns a Propagate value.
 */
package fleet.compose.foundation.input

import androidx.compose.ui.Modifier

import fleet.compose.foundation.focusData
import fleet.compose.foundation.overrideFocusData

import elnovia.model.MultiValueOrderedDataKey
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * The string is the key's identifier. All three modifiers below store their handlers under this
 * same key.
 */
val InputHandlerKey: MultiValueOrderedDataKey<(HandlerScope, InputEvent) -> Propagate> =
  MultiValueOrderedDataKey("elnovia.ui.events.InputHandler")

fun Modifier.inputHandler(handler: (HandlerScope, InputEvent) -> Propagate): Modifier = focusData {
  put(InputHandlerKey, handler)
}

/**
 * Takes the same handler shape as inputHandler, but registers it through overrideFocusData instead
 * of focusData.
 */
fun Modifier.overrideInputHandler(handler: (HandlerScope, InputEvent) -> Propagate): Modifier = overrideFocusData {
  put(InputHandlerKey, handler)
}

/** The same, for a handler written with the scope as its receiver: `inputHandler { event -> ... }`. */
@JvmName("inputHandlerWithScopeReceiver")
fun <M : Modifier> M.inputHandler(handler: HandlerScope.(InputEvent) -> Propagate): Modifier =
  inputHandler { scope: HandlerScope, event: InputEvent -> scope.handler(event) }
