/*
 * Singleton suspend callback that runs saveOnTabFocusChange, suspending until it returns.
 */
package fleet.mercury.frontend

internal object MercuryPluginLoadClosure15 : suspend () -> Unit {
  override suspend fun invoke() = saveOnTabFocusChange()
}
