/*
 * Provides a module-internal logger for this package, created lazily on first access.
 */
package fleet.schema.frontend.kind

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger by lazy { KLoggers.logger {} }
