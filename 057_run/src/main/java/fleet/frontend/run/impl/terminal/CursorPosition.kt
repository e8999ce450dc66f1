package fleet.frontend.run.impl.terminal

/**
 * Where the terminal cursor stands in the editor text: its character [offset] and its visual column [vCol].
 */
data class CursorPosition(val offset: Long, val vCol: Float)
