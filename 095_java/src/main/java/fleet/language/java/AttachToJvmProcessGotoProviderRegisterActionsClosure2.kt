/*
 * Runs attachDebuggerWorker when invoked and returns once that call returns.
 */
package fleet.language.java

internal object AttachToJvmProcessGotoProviderRegisterActionsClosure2 : suspend () -> Unit {
  override suspend fun invoke() {
    attachDebuggerWorker()
  }
}
