/*
 * Declares a class whose only member is one logger, shared through its companion object.
 */
package fleet.plugins.dotnet.workspace

import fleet.util.logging.KLogger

internal class DotnetBackendExceptionProvider {
  companion object {
    val logger: KLogger = fleet.util.logging.logger<DotnetBackendExceptionProvider>()
  }
}
