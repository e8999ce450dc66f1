/*
 * Holds a shared logger and three string-valued local storage keys for layout recovery, all built
 * with the same first argument.
 */
package fleet.frontend.layout.recovery

import fleet.dock.api.LocalStorageKey
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

object LayoutRecovery {
  val logger: KLogger = KLoggers.logger(LayoutRecovery::class)
  /**
   * These three keys differ only in their second argument.
   */
  internal val localStorageKey18: LocalStorageKey<String> = LocalStorageKey("layout-recovery", "2")
  internal val localStorageKey19: LocalStorageKey<String> = LocalStorageKey("layout-recovery", "3")
  internal val localStorageKey29: LocalStorageKey<String> = LocalStorageKey("layout-recovery", "4")

}
