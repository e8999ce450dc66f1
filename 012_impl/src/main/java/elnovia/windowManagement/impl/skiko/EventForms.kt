package elnovia.windowManagement.impl.skiko

import java.awt.event.ComponentEvent
import java.awt.event.MouseEvent

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent

import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Point

/** The position of the mouse event relative to the client area of its window; see [rootRelativePosition]. */
internal fun getRootRelativePosition(event: MouseEvent): Point = event.rootRelativePosition

/** The keyboard modifiers held during the mouse event; see [keyboardModifiers]. */
internal fun MouseEvent.getKeyboardModifiers(): ModifiersState = keyboardModifiers

/** The window event of this AWT window event, if it maps to one; see [decodeWindowEvent]. */
internal fun java.awt.event.WindowEvent.decodeWindowEvent(): Event<out WindowEvent>? = decodeWindowEvent(this)

/** The window event of this AWT component event, if it maps to one; see [decodeComponentEvent]. */
internal fun ComponentEvent.decodeComponentEvent(): Event<out WindowEvent>? = decodeComponentEvent(this)
