/*
 * Collects quick fixes, and optionally the highlights overlapping a range, from every daemon
 * attached to an editor's document into lists the caller owns. The object is itself a suspend
 * function of a coroutine scope. invoke looks up each DocumentDaemonEntity for editor.document,
 * asks its daemon through retry for fixes at range and point, and appends the results to allFixes
 * and allHighlights, which only grow here.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import andel.text.TextRange
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.code.daemon.daemonService
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.core.retry
import fleet.util.EnumSet
import kotlinx.coroutines.CoroutineScope
import elnovia.model.components.editor.MarkupData

internal class AltEnterPopupEntityCollectFixesClosure2(
  private val editor: EditorEntity,
  private val allFixes: MutableList<DaemonFix>,
  private val collectHighLights: Boolean,
  private val range: TextRange,
  private val allHighlights: MutableList<Interval<Long, MarkupData>>,
  private val point: DpOffset,
  private val quickFixTypes: EnumSet<DaemonApi.QuickFixType>,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // every daemon attached to the editor's document
    lookupImpl(DbContext.threadBound.impl, AltEnterPopupEntityCollectFixesClosure2x1, editor.document,
               DocumentDaemonEntity::class).forEach { daemonEntity: DocumentDaemonEntity ->
      val daemon = daemonEntity.daemonService
      // A daemon without intervals is skipped before its fixes are requested, so it adds neither
      // fixes nor highlights.
      val daemonMarkup = daemonEntity.intervals ?: return@forEach
      val quickFixes = retry(
        AltEnterPopupEntityCollectFixesQuickFixesClosure2x2x1(editor, point, daemon, range, quickFixTypes)
      )
      // A null result only logs a warning; nothing is added for that daemon and the loop moves on.
      if (quickFixes == null) {
        if (logger.isWarnEnabled) logger.warn("Service is not ready: indexing in process")
      } else {
        if (logger.isDebugEnabled) logger.debug("AltEnter quickFixes: $quickFixes")
        // Each fix is wrapped together with the daemon that produced it.
        allFixes.addAll(quickFixes.map { quickFix -> DaemonFix(daemon, quickFix) })

        if (collectHighLights) {
          // Intervals overlapping range.start..range.end are kept only if they pass
          // AltEnterPopupEntityCollectFixesHighlightsClosure2x2x1.
          val overlappingMarkupItems = daemonMarkup.query(range.start, range.end)
            .filter(AltEnterPopupEntityCollectFixesHighlightsClosure2x2x1)

          allHighlights.addAll(overlappingMarkupItems)
        }

      }
    }
  }
}
