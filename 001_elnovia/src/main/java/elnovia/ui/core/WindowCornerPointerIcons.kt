package elnovia.ui.core

import androidx.compose.ui.input.pointer.PointerIcon
import java.awt.Cursor

/** The cursor for resizing a window from its top-left corner. */
internal val PointerIcon.Companion.nwResize: PointerIcon
  get() = PointerIcon(Cursor(Cursor.NW_RESIZE_CURSOR))

/** The cursor for resizing a window from its top-right corner. */
internal val PointerIcon.Companion.neResize: PointerIcon
  get() = PointerIcon(Cursor(Cursor.NE_RESIZE_CURSOR))
