/*
 * A third grid predicate, always returning false as well.
 */
package fleet.frontend.ui.layout.window

internal object WindowViewRenderWindowGridClosure3 : () -> Boolean {
    override fun invoke(): Boolean = false
}
