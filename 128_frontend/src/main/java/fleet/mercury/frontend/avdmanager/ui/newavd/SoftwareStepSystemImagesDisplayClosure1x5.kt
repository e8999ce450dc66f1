/*
 * Maps a system image to its release name, the text the list shows for it. The scope is unused.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

import elnovia.ReadScope

internal object SoftwareStepSystemImagesDisplayClosure1x5 : (ReadScope, AvdSystemImage) -> String {
    override fun `invoke`(listModelScope: ReadScope, item: AvdSystemImage): String = item.releaseName
}
