package elnovia.ui.components

/**
 * Returns false for any shown-state input.
 */
internal object PopupWithCloseablePopupClosure2x1 : (Boolean) -> Boolean {
    /**
     * Ignores the current value, so applying it as an update always yields hidden.
     */
    override fun invoke(it: Boolean): Boolean = false
}
