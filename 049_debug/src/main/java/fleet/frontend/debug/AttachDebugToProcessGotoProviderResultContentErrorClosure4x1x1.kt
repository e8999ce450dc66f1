/*
 * Supplies the starting value null, meaning no error is shown.
 */
package fleet.frontend.debug

internal object AttachDebugToProcessGotoProviderResultContentErrorClosure4x1x1 : Function0<String?> {
  override fun invoke(): String? = null
}
