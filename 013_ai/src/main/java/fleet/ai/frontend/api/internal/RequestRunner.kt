/*
 * Holds a suspend request and invokes it once for each call to run.
 */
package fleet.ai.frontend.api.internal

internal class RequestRunner(private val request: suspend () -> Unit) {
  suspend fun run() {
    request()
  }
}
