package fleet.ai.frontend.api.internal

/**
 * A no-op callback that can be passed wherever a logger closure is required.
 */
object AiChatSpecialInlinedLoggerClosure: () -> Unit {
  // Intentionally does nothing
  override fun invoke() {}
}
