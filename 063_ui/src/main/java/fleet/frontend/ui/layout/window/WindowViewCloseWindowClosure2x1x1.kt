/*
 * A no-argument callback that calls closeAllWindows whenever it is invoked.
 */
package fleet.frontend.ui.layout.window

internal object WindowViewCloseWindowClosure2x1x1 : () -> Unit {
    override fun invoke() {
        closeAllWindows()
    }
}
