/*
 * Returns null as a String? on every call.
 */
package fleet.frontend.debug

internal object AttachDebugToProcessGotoProviderResultContentErrorClosure : () -> String? {
  override fun invoke(): String? = null
}
