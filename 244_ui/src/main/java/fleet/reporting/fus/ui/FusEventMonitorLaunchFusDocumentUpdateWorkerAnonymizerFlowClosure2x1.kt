/*
 * Builds an EventLogAnonymizer for a given metadata string, pairing storage created from that
 * metadata with the salt captured at construction.
 */
package fleet.reporting.fus.ui

import com.jetbrains.fus.reporting.anonymization.EventLogAnonymizer

internal class FusEventMonitorLaunchFusDocumentUpdateWorkerAnonymizerFlowClosure2x1(private val saltFromPrefs: ByteArray) :
  Function1<String, EventLogAnonymizer> {
  override fun invoke(metadata: String): EventLogAnonymizer {
    return EventLogAnonymizer(createAnonymizeStorage(metadata), saltFromPrefs)
  }
}
