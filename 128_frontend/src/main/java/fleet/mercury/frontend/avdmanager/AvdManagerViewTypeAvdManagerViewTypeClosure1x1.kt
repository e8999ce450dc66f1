/*
 * Builds the device manager's default location and registers its jump action on the same builder.
 */
package fleet.mercury.frontend.avdmanager

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.mercury.frontend.util.findConfiguredAndroidProjectRootAddress

internal object AvdManagerViewTypeAvdManagerViewTypeClosure1x1 :
  (DefaultLocationBuilder<AvdManagerLocation>) -> DefaultLocation<AvdManagerLocation> {

  override fun invoke(builder: DefaultLocationBuilder<AvdManagerLocation>): DefaultLocation<AvdManagerLocation> {
    builder.defineJumpAction()
    // When no configured Android project root is found, the lambda yields null instead of a
    // location.
    return builder.DefaultLocation { findConfiguredAndroidProjectRootAddress()?.let(::AvdManagerLocation) }
  }
}
