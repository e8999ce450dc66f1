/*
 * Builds the default logcat location by registering jump and new actions, then resolving an
 * Android project root address into a LogcatLocation with no device chosen.
 */
package fleet.mercury.frontend.logcat

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import fleet.mercury.frontend.util.findConfiguredAndroidProjectRootAddress

internal object LogcatViewTypeLogcatViewTypeClosure1x1 : (DefaultLocationBuilder<LogcatLocation>) -> DefaultLocation<LogcatLocation> {
  override fun invoke(builder: DefaultLocationBuilder<LogcatLocation>): DefaultLocation<LogcatLocation> {
    builder.defineJumpAction()
    builder.defineNewAction()
    // Optional key, so getValue may return null when no files are in context.
    val files = builder.optional(FleetDataKeys.files)
    return builder.DefaultLocation {
      // Prefer an Android project among the focused files, otherwise the configured one
      val androidProjectRootAddress = getValue(files)?.findAndroidProjectRoot()?.fileAddress
                                      ?: findConfiguredAndroidProjectRootAddress()
      // When neither source gives an address, the default location is null.
      androidProjectRootAddress?.toLogcatLocation(deviceSerial = null)
    }
  }
}
