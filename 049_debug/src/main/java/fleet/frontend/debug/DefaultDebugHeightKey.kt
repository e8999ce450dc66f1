package fleet.frontend.debug

/** Height key shared by the ordinary rows of the debug goto lists. */
object DefaultDebugHeightKey
