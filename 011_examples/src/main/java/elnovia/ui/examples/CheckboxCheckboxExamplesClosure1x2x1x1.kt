package elnovia.ui.examples

/** The change callback of a fixed-state sample: it must never be called. */
internal object CheckboxCheckboxExamplesClosure1x2x1x1 : () -> Unit {
    override fun invoke() {
        throw IllegalStateException("Should not call onChange")
    }
}
