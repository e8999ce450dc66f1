/*
 * Accepts a system image only when its remote flag is false. The read scope is never consulted.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

import elnovia.ReadScope

internal object SoftwareStepSystemImagesDisplayClosure1x2 : (ReadScope, AvdSystemImage) -> Boolean {
    override operator fun `invoke`(listModelScope: ReadScope, item: AvdSystemImage): Boolean = !item.remote
}
