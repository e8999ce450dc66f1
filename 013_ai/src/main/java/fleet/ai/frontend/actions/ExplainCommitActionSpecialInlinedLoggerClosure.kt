package fleet.ai.frontend.actions

/**
 * A shared no-argument function object whose invocation does nothing.
 */
object ExplainCommitActionSpecialInlinedLoggerClosure : () -> Unit {
  override fun invoke() {}
}
