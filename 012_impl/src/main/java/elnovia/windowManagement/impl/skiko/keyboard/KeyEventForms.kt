package elnovia.windowManagement.impl.skiko.keyboard

import java.awt.event.KeyEvent

import elnovia.windowManagement.api.Event
import elnovia.windowManagement.extensions.WindowEvent

/** Whether AWT sent the event only to refresh its modifier mapping; see [KeyEvent.isModifierRefresher]. */
internal fun isModifierRefresher(event: KeyEvent): Boolean = event.isModifierRefresher()

/** The window event of this key event, if it holds one; see [decodeKeyEvent]. */
internal fun KeyEvent.decodeKeyEvent(useModifiedIdentifiers: Boolean): Event<out WindowEvent>? =
  decodeKeyEvent(this, useModifiedIdentifiers)
