package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage
import elnovia.ReadScope

// Only images that are already installed locally are enabled
internal object SoftwareStepSystemImagesDisplayClosure1x3 : (ReadScope, AvdSystemImage) -> Boolean by { _, image -> !image.remote }
