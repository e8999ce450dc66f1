/*
 * Sets the JVM class name for this file and gives it a lazily created, shared logger.
 */
@file:JvmName("LightweightIndexerKt")

package fleet.plugins.lightweightIndexer.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

val logger: KLogger by lazy {
  KLoggers.logger(loggerNameFromSource {})
}
