package elnovia.ui.components.editor

/** The composition state that [DefaultInputMethodHandler] keeps for its input operations. */
internal typealias InputMethodState = DefaultInputMethodHandler.InputMethodState
