package elnovia.windowManagement.impl.skiko

import java.awt.Cursor

/** The AWT cursors by the names of the window API's cursors; unknown names get the default arrow. */
private val awtCursorTypes: Map<String, Int> = mapOf(
  "default" to Cursor.DEFAULT_CURSOR,
  "text" to Cursor.TEXT_CURSOR,
  "hand" to Cursor.HAND_CURSOR,
  "crosshair" to Cursor.CROSSHAIR_CURSOR,
  "move" to Cursor.MOVE_CURSOR,
  "wait" to Cursor.WAIT_CURSOR,
  "nResize" to Cursor.N_RESIZE_CURSOR,
  "sResize" to Cursor.S_RESIZE_CURSOR,
  "eResize" to Cursor.E_RESIZE_CURSOR,
  "wResize" to Cursor.W_RESIZE_CURSOR,
  "neResize" to Cursor.NE_RESIZE_CURSOR,
  "nwResize" to Cursor.NW_RESIZE_CURSOR,
  "seResize" to Cursor.SE_RESIZE_CURSOR,
  "swResize" to Cursor.SW_RESIZE_CURSOR,
)

internal fun elnovia.windowManagement.api.Cursor.toAwtCursor(): Cursor =
  Cursor.getPredefinedCursor(awtCursorTypes[name] ?: Cursor.DEFAULT_CURSOR)
