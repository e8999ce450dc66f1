/*
 * Holds the shared logger for run configuration file parsing.
 */
package fleet.frontend.run.impl.config

import fleet.util.logging.logger

internal object RunConfigFileParsing {
  val logger = logger<RunConfigFileParsing>()
}
