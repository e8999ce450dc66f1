/*
 * Opens a failed preview's stack trace as a document; progress must be UserApplicationThrew, or
 * the cast throws ClassCastException.
 */
package fleet.mercury.frontend.compose

import fleet.mercury.protocol.compose.PreviewProgress

internal class OpenStacktraceCoroutine(private val progress: PreviewProgress) {
  suspend fun execute() {
    val stacktrace = (progress as PreviewProgress.UserApplicationThrew).stacktrace;
    openStacktraceDocument("Exception thrown in Preview function", stacktrace);
  }
}
