/*
 * Hands the render body to the context's wrap together with a block that feeds the newest pending
 * DB snapshot into processDbSequence, along with the shared read-tracking index and last rendered
 * DB.
 */
package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.DB

import fleet.util.AtomicRef

import kotlinx.coroutines.flow.MutableStateFlow

import elnovia.ElnoviaContext
import elnovia.wrap

internal class RenderBodyLambda(
  private val body: (ElnoviaContext) -> Unit,
  private val nextDbToRenderRef: AtomicRef<DbWithSpans?>,
  private val lastRenderedDb: AtomicRef<DB>,
  private val readTrackingIndex: ReadTrackingIndex,
  private val processedDbTimestampsStateFlow: MutableStateFlow<ProcessedDbTimestamps?>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.wrap(body) {
      // A null reference means no DB snapshot is pending, so the block returns early and
      // processDbSequence is skipped.
      val nextDbToRender = nextDbToRenderRef.get() ?: return@wrap
      processDbSequence(
        latestDbTimestamp = nextDbToRender.db.timestamp(),
        latestFrontend = nextDbToRender.spans.dbSpans,
        latestBackend = nextDbToRender.backendSpans,
        readTrackingIndex = readTrackingIndex,
        lastRenderedDb = lastRenderedDb
      )
    }
  }
}
