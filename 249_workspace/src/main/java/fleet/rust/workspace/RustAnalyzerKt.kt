/*
 * Package-wide logger named after RustAnalyzer and created on first use.
 */
package fleet.rust.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal val logger: KLogger by lazy { KLoggers.logger(RustAnalyzer::class) }
