/*
 * Builds the console's default location: registers the new-console and jump-to-console actions on
 * the builder first, then returns a location built with a lookup that does nothing.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder

internal object RegisterDebugConsoleLocation : (DefaultLocationBuilder<Unit>) -> DefaultLocation<Unit> {
  override fun invoke(defaultLocationBuilder: DefaultLocationBuilder<Unit>): DefaultLocation<Unit> {
    defaultLocationBuilder.defineNewAction(RegisterDebugConsoleNewAction)
    defaultLocationBuilder.defineJumpAction(RegisterDebugConsoleJumpAction)
    return defaultLocationBuilder.DefaultLocation(RegisterDebugConsoleDefaultLocation)
  }
}
