/*
 * Singleton suspend callback that just awaits promptUserWhenIncompatibleSimulatorRuntimesDetected
 * and completes when it returns.
 */
package fleet.mercury.frontend

import fleet.mercury.frontend.util.promptUserWhenIncompatibleSimulatorRuntimesDetected

internal object MercuryPluginLoadClosure14 : suspend () -> Unit {
  override suspend fun invoke() = promptUserWhenIncompatibleSimulatorRuntimesDetected()
}
