/*
 * A selector function that maps each system image to its tags value, which may be null.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal object SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x3 : (AvdSystemImage) -> String? {
	override fun invoke(image: AvdSystemImage): String? {
		return image.tags
	}
}
