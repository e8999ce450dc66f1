/*
 * When invoked on a typing hook, sets its priority to 200.
 */
package fleet.frontend.code.parameter

internal object ShowParameterInfoParameterInfoExtensionsClosure : (ShowParameterInfoTypingHook) -> Unit {
  override fun invoke(it: ShowParameterInfoTypingHook) {
    it.priority = 200
  }
}
