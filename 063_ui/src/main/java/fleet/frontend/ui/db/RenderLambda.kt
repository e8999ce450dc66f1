/*
 * Builds the render callback. Each call takes the pending DB and reports its span latency. It
 * records that DB as last rendered and then runs the body with reads tracked into the index. When
 * the frame completes, the drawn timestamp in the shared state flow is set to that DB's timestamp.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.asOf

import fleet.kernel.getTimestamp
import fleet.tracing.span

import fleet.util.AtomicRef

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import elnovia.ElnoviaContext
import elnovia.ui.loop.onFrameCompletion
import elnovia.ui.util.reportLatency

internal fun RenderLambda(
  nextDbToRenderRef: AtomicRef<DbWithSpans>,
  lastRenderedDb: AtomicRef<DB>,
  readTrackingIndex: ReadTrackingIndex,
  processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps>
): (ElnoviaContext, (ElnoviaContext) -> Unit) -> Unit = { wrap, body ->
  // take the pending db and clear its spans, so their latency is reported only once
  val nextDb = nextDbToRenderRef.getAndUpdate { current -> DbWithSpans(current.db, emptyList()) }
  wrap.reportLatency(nextDb.spans)

  lastRenderedDb.set(nextDb.db)

  asOf(ReadTrackingQueryAPI(nextDb.db, readTrackingIndex)) {
    // The span is tagged with the timestamp of the DB being rendered.
    span("withKernel", { set("ts", getTimestamp(nextDb.db).toString()) }) {
      body(wrap)
      with(wrap) {
        // Only registered here, so drawn advances when the frame completes, not when the body
        // returns.
        onFrameCompletion {
          // update retries atomically on contention, and copy leaves the other timestamp fields
          // unchanged.
          processedDbTimestampsStateFlow.update { current ->
            current.copy(drawn = getTimestamp(nextDb.db))
          }
        }
      }
    }
  }
}
