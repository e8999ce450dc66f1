/*
 * Provides a no-argument callback that does nothing when invoked.
 */
package fleet.ai.frontend.api.internal

object ProtocolSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() {
    // do nothing
  }
}
