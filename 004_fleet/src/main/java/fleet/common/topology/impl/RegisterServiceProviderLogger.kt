/*
 * Provides a package-wide logger, named after RegisterServiceProvider and created on first access.
 */
package fleet.common.topology.impl

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger by lazy { KLoggers.logger(RegisterServiceProvider::class) }
