/*
 * Gives a constant true answer whenever it is invoked.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

internal object SoftwareStepSystemImagesDisplayClosure1x1 : () -> Boolean {
    override operator fun `invoke`(): Boolean = true
}
