package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/** The log of the solution view, for failures that must not stop its tree updates. */
internal object SolutionViewLogger {
  val logger: KLogger = KLoggers.logger(SolutionViewLogger::class)
}
