package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal object SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x2 : (AvdSystemImage) -> Int {
	/**
	 * Returns the API level as a key.
	 */
	override fun invoke(image: AvdSystemImage): Int {
		return image.apiLevel
	}
}
