/*
 * Supplies a KLogger named after the GrazieCloudUserStateEntity class on each call.
 */
package fleet.ai.frontend.api.cloud

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val GrazieCloudUserStateLoggerClosure2: () -> KLogger = {
  KLoggers.logger(GrazieCloudUserStateEntity::class)
}
