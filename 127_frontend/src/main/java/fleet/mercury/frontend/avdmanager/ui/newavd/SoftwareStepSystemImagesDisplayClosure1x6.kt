/*
 * Maps a system image to its release name, ignoring the read scope.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage
import elnovia.ReadScope

internal object SoftwareStepSystemImagesDisplayClosure1x6 : (ReadScope, AvdSystemImage) -> String by { _, image -> image.releaseName }
