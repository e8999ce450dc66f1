/*
 * Singleton suspend callback that awaits addRemoveMercurySettings and then completes.
 */
package fleet.mercury.frontend

internal object MercuryPluginLoadClosure2 : suspend () -> Unit {
  override suspend fun invoke() = addRemoveMercurySettings()
}
