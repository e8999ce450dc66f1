/*
 * Returns the same RegisterDebugConsoleNavigation object on every call, and its navigate does
 * nothing.
 */
package fleet.frontend.debug

import fleet.frontend.navigation.Navigation

internal object RegisterDebugConsoleNavigationFactory : (Unit) -> Navigation {
  override fun invoke(unit: Unit): Navigation = RegisterDebugConsoleNavigation
}
