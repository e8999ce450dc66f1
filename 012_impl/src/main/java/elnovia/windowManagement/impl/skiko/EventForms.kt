package elnovia.windowManagement.impl.skiko

import java.awt.event.MouseEvent

import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Point

/** The position of the mouse event relative to the client area of its window; see [rootRelativePosition]. */
internal fun getRootRelativePosition(event: MouseEvent): Point = event.rootRelativePosition

/** The keyboard modifiers held during the mouse event; see [keyboardModifiers]. */
internal fun MouseEvent.getKeyboardModifiers(): ModifiersState = keyboardModifiers
