/*
 * Gives each keyboard modifier or lock state its own bit, 0 through 9, so several states can be
 * combined with bitwise or.
 */
package elnovia.ui.input.pointer

/**
 * A bit mask for [PointerKeyboardModifiers]
 */
object KeyboardModifierMasks {
    const val CtrlPressed = 1
    const val MetaPressed = 1 shl 1
    const val AltPressed = 1 shl 2
    const val AltGraphPressed = 1 shl 3
    const val SymPressed = 1 shl 4
    const val ShiftPressed = 1 shl 5
    const val FunctionPressed = 1 shl 6
    const val CapsLockOn = 1 shl 7
    const val ScrollLockOn = 1 shl 8
    const val NumLockOn = 1 shl 9
}
