package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.Cursor

/** The desktop's ordinary arrow cursor. */
val Cursor.Companion.default: Cursor
  get() = defaultCursor

private val defaultCursor = Cursor("default")
