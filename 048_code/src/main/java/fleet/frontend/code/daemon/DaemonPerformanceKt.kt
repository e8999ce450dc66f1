/*
 * Traces each daemon highlighting run of a document as one span, tagged with the file name and
 * provider name, in a loop that ends only through coroutine cancellation.
 */
package fleet.frontend.code.daemon

import fleet.api.name
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.common.topology.fullPresentableName
import fleet.kernel.waitFor
import fleet.tracing.spannedScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

suspend fun reportDaemonPerformanceSpans(documentDaemonEntity: DocumentDaemonEntity) {
  while (true) {
    // Throws if the coroutine was cancelled, so the loop stops between runs.
    currentCoroutineContext().ensureActive()

    spannedScope("daemon highlighting", {
      set("document", documentDaemonEntity.document.locationFileAddress?.name ?: "unknown")
      set("daemon provider", documentDaemonEntity.daemonServiceProvider.fullPresentableName)
    }) {
      waitFor {
        // A finished run counts only if no newer document edit came after it; while the timestamps
        // differ, the span stays open.
        documentDaemonEntity.finished && documentDaemonEntity.documentTimestampOfLastNovelty == documentDaemonEntity.document.timestamp
      }
    }
    // wait for the next daemon run before opening a new span
    waitFor {
      !documentDaemonEntity.finished
    }
  }
}
