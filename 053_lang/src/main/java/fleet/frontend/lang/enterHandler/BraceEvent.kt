package fleet.frontend.lang.enterHandler

/** A brace met while walking a document: opening or closing, at [offset]. */
internal data class BraceEvent(val isOpening: Boolean, val offset: Long)
