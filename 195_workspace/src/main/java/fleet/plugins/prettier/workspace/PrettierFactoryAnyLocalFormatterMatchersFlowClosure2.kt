/*
 * Logs each new root matcher snapshot at trace level and does nothing else.
 */
package fleet.plugins.prettier.workspace

import fleet.common.code.formatter.ProjectRootMatcher

internal class PrettierFactoryAnyLocalFormatterMatchersFlowClosure2 : suspend (ProjectRootMatcher.Specific) -> Unit {
  override suspend fun invoke(matcherSnapshot: ProjectRootMatcher.Specific) {
    val logger = prettierLogger
    // The message string is built only when trace logging is enabled.
    if (logger.isTraceEnabled) {
      logger.trace("New matcher snapshot $matcherSnapshot")
    }
  }
}
