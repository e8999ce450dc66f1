package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal object SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x2 : (AvdSystemImage) -> String? {
	/**
	 * Returns the API level, which may be null, as a key.
	 */
	override fun invoke(image: AvdSystemImage): String? {
		return image.apiLevel
	}
}
