package fleet.compose.theme.components

/** Forwards a click to the wrapped [onClick] handler. */
class IconClickableIconClosure(private val onClick: () -> Unit) : () -> Unit {
    /**
     * Returns nothing, so the handler's effects are all that matter.
     */
    override fun invoke() {
        onClick()
    }
}
