/*
 * A system-image predicate that returns true exactly when the image's remote flag is set.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage

internal object SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x1 : (AvdSystemImage) -> Boolean {
	override fun invoke(image: AvdSystemImage): Boolean {
		return image.remote
	}
}
