// Stands in for the Compose fork's south-east resize pointer icon.
package androidx.compose.ui.input.pointer

import java.awt.Cursor

/** The cursor for resizing from the bottom-right corner. */
val PointerIcon.Companion.SeResize: PointerIcon
  get() = PointerIcon(Cursor(Cursor.SE_RESIZE_CURSOR))
