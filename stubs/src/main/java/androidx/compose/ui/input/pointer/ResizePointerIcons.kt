// Stands in for the Compose fork's column- and row-resize pointer icons.
package androidx.compose.ui.input.pointer

import java.awt.Cursor

/** The cursor for resizing columns: a left-right arrow. */
val PointerIcon.Companion.ColResize: PointerIcon
  get() = PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR))

/** The cursor for resizing rows: an up-down arrow. */
val PointerIcon.Companion.RowResize: PointerIcon
  get() = PointerIcon(Cursor(Cursor.N_RESIZE_CURSOR))
