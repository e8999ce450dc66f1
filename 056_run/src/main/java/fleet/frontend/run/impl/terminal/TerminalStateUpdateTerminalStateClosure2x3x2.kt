/*
 * Tests whether a build result is present; it returns true for any non-null result.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.BuildResult

internal object TerminalStateUpdateTerminalStateClosure2x3x2 : (BuildResult?) -> Boolean {
  override operator fun invoke(buildResult: BuildResult?): Boolean {
    return buildResult != null
  }
}
