/*
 * Logs each roots-and-prettiers state at trace level.
 */
package fleet.plugins.prettier.workspace

internal class PrettierFactoryAnyLocalFormatterKnownRootsAndPrettiersClosure : suspend (PrettierFactory.RootsAndPrettiersState) -> Unit {
  override suspend fun invoke(state: PrettierFactory.RootsAndPrettiersState) {
    val logger = prettierLogger
    // The message is built only when trace logging is on.
    if (logger.isTraceEnabled) {
      logger.trace("knownRootsAndPrettiers snapshot = ${state}")
    }
  }
}
