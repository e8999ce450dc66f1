/*
 * Configures a ProcessBuilder by overwriting its args with the argument list captured at
 * construction.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.api.exec.ProcessBuilder

internal class TbaAuthRunTbaProcessClosure2x1(private val arguments: List<String>) : (ProcessBuilder) -> Unit {
  override fun invoke(p1: ProcessBuilder) {
    p1.args = arguments
  }
}
