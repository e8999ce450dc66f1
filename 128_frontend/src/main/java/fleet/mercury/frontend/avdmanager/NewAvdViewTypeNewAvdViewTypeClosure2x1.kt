package fleet.mercury.frontend.avdmanager

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.mercury.frontend.util.findConfiguredAndroidProjectRootAddress

// Default location points at the configured Android project root, if there is one.
internal object NewAvdViewTypeNewAvdViewTypeClosure2x1 :
  (DefaultLocationBuilder<NewAvdLocation>) -> DefaultLocation<NewAvdLocation> {
  /**
   * Yields no location when no Android project root is configured, so there is no default target.
   */
  override fun invoke(builder: DefaultLocationBuilder<NewAvdLocation>): DefaultLocation<NewAvdLocation> =
    builder.DefaultLocation {
      // A null address gives a null location rather than a location without a root.
      findConfiguredAndroidProjectRootAddress()?.let { NewAvdLocation(it) }
    }
}
