/*
 * Binds one system image to a download callback so it can be passed on as a no-argument action.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal class SoftwareStepSystemImagesDisplayClosure1x6x1(
    private val onDownload: (AvdSystemImage) -> Unit,
    private val item: AvdSystemImage,
) : () -> Unit {
    override operator fun `invoke`() {
        onDownload(item)
    }
}
