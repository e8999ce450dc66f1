/*
 * Exposes AvdSystemImage's apiLevelString as a singleton KProperty1 by delegating to the property
 * reference.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import fleet.mercury.protocol.avdmanager.AvdSystemImage
import kotlin.reflect.KProperty1

internal object SoftwareStepSoftwareStepAllSystemImagesClosure2x1x2x3x2 : KProperty1<AvdSystemImage, String> by AvdSystemImage::apiLevelString
