/*
 * Sets the priority of the auto-popup completion typing hook it receives to 100.
 */
package fleet.frontend.code.completion

internal object CompletionInvocationCompletionExtensionsClosure : (AutoPopupCompletionTypingHook) -> Unit {
  override fun invoke(autoPopupHook: AutoPopupCompletionTypingHook) {
    autoPopupHook.priority = 100
  }
}
