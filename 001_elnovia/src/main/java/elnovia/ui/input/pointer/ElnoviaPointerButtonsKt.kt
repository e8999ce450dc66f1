/*
 * Converts window-system mouse buttons, press states and modifier keys into Compose pointer
 * values, and builds single-pointer mouse input events from them. Buttons and modifiers are packed
 * as bit flags into one Int, then wrapped in PointerButtons or PointerKeyboardModifiers.
 * forEachPressOrReleaseTo compares two packed button sets bit by bit to report which buttons went
 * down or up between them. The Suppress annotation lets this file use Compose members that are
 * normally hidden from outside code, such as packedValue and ButtonMasks.
 */
@file:JvmName("ElnoviaPointerButtonsKt")
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package elnovia.ui.input.pointer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputEvent
import androidx.compose.ui.input.pointer.PointerInputEventData
import androidx.compose.ui.input.pointer.PointerKeyboardModifiers
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.areAnyPressed
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.MouseButton
import elnovia.windowManagement.extensions.ALT_GR
import elnovia.windowManagement.extensions.ALT_OPTION
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.FN_GLOBE
import elnovia.windowManagement.extensions.META
import elnovia.windowManagement.extensions.SHIFT

/**
 * The default value for [PointerInputEventData.id] if the event data is not from a multi-touch
 * source.
 */
internal val DefaultPointerId = PointerId(0)

/**
 * Creates [PointerButtons] with the given buttons marked as pressed.
 */
fun PointerButtons(
    isPrimaryPressed: Boolean = false,
    isSecondaryPressed: Boolean = false,
    isTertiaryPressed: Boolean = false,
    isBackPressed: Boolean = false,
    isForwardPressed: Boolean = false
): PointerButtons {
    // Bit layout is primary 1, secondary 2, tertiary 4, back 8, forward 16; for example, primary
    // plus back gives 1 or 8 = 9.
    var res = 0
    if (isPrimaryPressed) res = res or 1
    if (isSecondaryPressed) res = res or 2
    if (isTertiaryPressed) res = res or 4
    if (isBackPressed) res = res or 8
    if (isForwardPressed) res = res or 16
    return PointerButtons(res)
}
/**
 * A simple factory to create [PointerKeyboardModifiers] from user-friendly arguments.
 */

fun PointerKeyboardModifiers(
    isCtrlPressed: Boolean = false,
    isMetaPressed: Boolean = false,
    isAltPressed: Boolean = false,
    isShiftPressed: Boolean = false,
    isAltGraphPressed: Boolean = false,
    isSymPressed: Boolean = false,
    isFunctionPressed: Boolean = false,
    isCapsLockOn: Boolean = false,
    isScrollLockOn: Boolean = false,
    isNumLockOn: Boolean = false
): PointerKeyboardModifiers {
    // Each flag set to true ORs in its mask from KeyboardModifierMasks; for example, Ctrl plus
    // Shift gives 1 or 32 = 33.
    var res = 0

    if (isCtrlPressed) res = res or KeyboardModifierMasks.CtrlPressed
    if (isMetaPressed) res = res or KeyboardModifierMasks.MetaPressed
    if (isAltPressed) res = res or KeyboardModifierMasks.AltPressed
    if (isShiftPressed) res = res or KeyboardModifierMasks.ShiftPressed
    if (isAltGraphPressed) res = res or KeyboardModifierMasks.AltGraphPressed
    if (isSymPressed) res = res or KeyboardModifierMasks.SymPressed
    if (isFunctionPressed) res = res or KeyboardModifierMasks.FunctionPressed
    if (isCapsLockOn) res = res or KeyboardModifierMasks.CapsLockOn
    if (isScrollLockOn) res = res or KeyboardModifierMasks.ScrollLockOn
    if (isNumLockOn) res = res or KeyboardModifierMasks.NumLockOn

    return PointerKeyboardModifiers(res)
}

/**
 * Other(5) is treated as back and Other(4) as forward. Any other unlisted button falls through to
 * Primary, so unknown buttons act like a primary click.
 */
fun MouseButton.toPointerButton(): PointerButton = when (this) {
    MouseButton.Left -> PointerButton.Primary
    MouseButton.Right -> PointerButton.Secondary
    MouseButton.Middle -> PointerButton.Tertiary
    backMouseButton -> PointerButton.Back
    forwardMouseButton -> PointerButton.Forward
    else -> PointerButton.Primary
}

/**
 * There is no else branch, so this when expression must cover every ElementState. A new state
 * would need a branch here.
 */
fun ElementState.toPointerEventType() = when (this) {
    ElementState.Pressed -> PointerEventType.Press
    ElementState.Released -> PointerEventType.Release
}

/**
 * Set membership is passed by position in the order primary, secondary, tertiary, back, forward;
 * for example, {Right, Other(4)} gives 2 or 16 = 18.
 */
fun Set<MouseButton>.toPointerButtons() = PointerButtons(
    contains(MouseButton.Left),
    contains(MouseButton.Right),
    contains(MouseButton.Middle),
    contains(backMouseButton),
    contains(forwardMouseButton),
)

/**
 * These values are shared by toPointerButton and toPointerButtons, so single-button and button-set
 * conversions agree on back and forward.
 */
private val backMouseButton = MouseButton.Other(5)
private val forwardMouseButton = MouseButton.Other(4)


/**
 * The event always carries exactly one pointer, with DefaultPointerId and fixed pressure 1. It is
 * marked down when any button in buttons is pressed, and uptime is copied into both the event and
 * the pointer data.
 */
internal fun mousePointerInputEvent(
    type: PointerEventType,
    uptime: Long,
    positionOnScreen: Offset,
    position: Offset,
    buttons: PointerButtons,
    scrollDelta: Offset,
    keyboardModifiers: PointerKeyboardModifiers,
    button: PointerButton?,
    nativeEvent: Any?
) = PointerInputEvent(
    type = type, uptime = uptime,
    pointers = listOf(
        PointerInputEventData(
            id = DefaultPointerId,
            uptime = uptime,
            positionOnScreen = positionOnScreen,
            position = position,
            down = buttons.areAnyPressed,
            pressure = 1f,
            type = PointerType.Mouse,
            scrollDelta = scrollDelta
        )
    ),
    buttons = buttons,
    keyboardModifiers = keyboardModifiers,
    nativeEvent = nativeEvent,
    button = button
)

/**
 * Calls [block] with a press or release for every button whose state differs between this and [result].
 */
internal inline fun PointerButtons.forEachPressOrReleaseTo(
    result: PointerButtons,
    block: (PointerEventType, PointerButton) -> Unit
) {
    // Each mask's index in ButtonMasks.all becomes the reported PointerButton. A bit clear here
    // but set in result reports Press, a bit set here but clear in result reports Release, and
    // unchanged bits report nothing. Buttons are visited in the order of ButtonMasks.all.
    ButtonMasks.all.forEachIndexed { buttonIndex, buttonMask ->
        if (packedValue and buttonMask == 0 &&
            result.packedValue and buttonMask != 0) {
            block(PointerEventType.Press, PointerButton(buttonIndex))
        } else if (packedValue and buttonMask != 0 &&
            result.packedValue and buttonMask == 0) {
            block(PointerEventType.Release, PointerButton(buttonIndex))
        }
    }
}


/**
 * COMMAND_WIN_SUPER maps to the Sym flag, while META maps to Meta. The lock states are not read
 * here, so CapsLock, ScrollLock and NumLock are always false.
 */
internal fun ModifiersState.toPointerKeyboardModifiers() = PointerKeyboardModifiers(
    isCtrlPressed = has(ModifierKey.CONTROL),
    isMetaPressed = has(ModifierKey.META),
    isAltPressed = has(ModifierKey.ALT_OPTION),
    isShiftPressed = has(ModifierKey.SHIFT),
    isAltGraphPressed = has(ModifierKey.ALT_GR),
    isSymPressed = has(ModifierKey.COMMAND_WIN_SUPER),
    isFunctionPressed = has(ModifierKey.FN_GLOBE)
)
