/*
 * Derives an editor's analysis summary from the daemon entities and frontend markup attached to
 * its document, and chooses which summary to show while analysis reruns. analysisStatus collects
 * the distinct daemons and combines their finished flags and error strings. It passes their
 * postline intervals and the markup intervals to produceDurableCell, whose launched block runs the
 * splitting closure and stores a triple of weak warnings, warnings and errors in a durable cell
 * named after the file address. The toProblems helpers turn intervals into (start offset,
 * diagnostic) pairs. The two computeStatusForRendering variants keep the last finished status in
 * state so it can stand in while a new run is unfinished.
 */
package fleet.frontend.code.daemon.ui

import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Postline
import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.compose.theme.launchRestart
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.editor.layout
import fleet.frontend.ui.db.durableState
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.delay
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.model.components.editor.MarkupData
import elnovia.state
import elnovia.ui.core.OffshoreContext

/**
 * Result of analysisStatus; each problem list holds pairs of an interval start offset and its
 * diagnostic, and errors also include problems built from frontend markup.
 */
data class AnalysisStatus(
  val analysisFinished: Boolean,
  val daemonErrors: List<String>,
  val weakWarnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  val warnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
  val errors: List<Pair<Long, DaemonDiagnosticsPostline>>
)

/**
 * One shared empty triple used as the durable cell's start value; analysisStatus compares against
 * this exact instance with === to tell that nothing has been produced yet.
 */
private val emptyAnalysisStatusValue: Triple<List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>> =
    Triple(
        listOf(),
        listOf(),
        listOf(),
    )

@Composable
fun ElnoviaContext.analysisStatus(editor: EditorEntity): AnalysisStatus? {
    /**
     * Without a layout there is no entity to own the durable cell created below with
     * editor.layout!!, so no status is computed.
     */
    if (editor.layout == null) return null

    /**
     * The round trip through a set drops duplicate daemon entities.
     */
    val daemons = entities(DocumentComponentEntity.documentAttr, editor.document)
        .filterIsInstance<DocumentDaemonEntity>()
        .toSet()
        .toList()

    /**
     * Null when the document has no daemons, which makes the whole function return null; otherwise
     * true only if every daemon is finished, e.g. flags [true, false] give false.
     */
    val analysisFinished =
        daemons.map { it.finished }.takeIf { it.isNotEmpty() }?.all { it }

    val analysisErrors = daemons.mapNotNull { it.error }

    val initialValue: Triple<List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>, List<Pair<Long, DaemonDiagnosticsPostline>>> =
        emptyAnalysisStatusValue

    val value = run {
        val postlines = daemons.mapNotNull { it.postlines }
        val frontendMarkup = entities(DocumentComponentEntity.documentAttr, editor.document)
            .filterIsInstance<DocumentFrontendMarkupEntity>()
            .singleOrNullOrThrow()?.intervals
        // The cell name includes the document's file address, so each file gets its own durable
        // cell under this layout.
        produceDurableCell(
            postlines,
            frontendMarkup,
            initialValue = initialValue,
            entity = editor.layout!!,
            name = "analysisStatus${editor.document.location?.fileAddress}",
            produce = AnalysisStatusAnalysisStatusValueClosure1x1(postlines, frontendMarkup),
        ).read()
    }
    /**
     * Daemons reporting finished while the cell still holds the start triple would show a finished
     * run with nothing counted, so that case is reported as unfinished with empty lists.
     */
    return analysisFinished?.let {
        // the initial value is still in place, so nothing has been produced yet
        if (value === initialValue && analysisFinished) AnalysisStatus(
            analysisFinished = false,
            daemonErrors = analysisErrors,
            weakWarnings = listOf(),
            warnings = listOf(),
            errors = listOf(),
        )
        else {
            // The triple is ordered weak warnings, warnings, errors, matching the closure that
            // produces it.
            val (analysisWeakWarnings, analysisWarnings, analysisErrorsFromLines) = value
            AnalysisStatus(
                analysisFinished = analysisFinished,
                daemonErrors = analysisErrors,
                weakWarnings = analysisWeakWarnings,
                warnings = analysisWarnings,
                errors = analysisErrorsFromLines,
            )
        }
    }
}

/**
 * Queries each interval set over 0..Long.MAX_VALUE and keeps only intervals whose data is a
 * DaemonDiagnosticsPostline, which the cast relies on. It then keeps those whose severity is in
 * the given set and pairs each start offset with its data, in list order.
 */
fun List<Intervals<Long, out Postline>>.toProblems(severity: Set<DaemonApi.Severity>): List<Pair<Long, DaemonDiagnosticsPostline>> =
    asSequence().flatMap { intervals ->
        (intervals.query(0, Long.MAX_VALUE)
            .filter(AnalysisStatusToProblemsClosure1x1) as Sequence<Interval<Long, DaemonDiagnosticsPostline>>)
            .filter(AnalysisStatusToProblemsClosure1x2(severity))
            .map(AnalysisStatusToProblemsClosure1x3)
    }.toList()

/**
 * Only DaemonMarkupData intervals become problems; each is reported as ERROR with timestamp -1, no
 * quick fixes and an empty description when the markup has none.
 */
fun IntervalsQuery<Long, out MarkupData>.toProblems(): List<Pair<Long, DaemonDiagnosticsPostline>> =
    asIterable().mapNotNull { interval ->
        val data = interval.data as? DaemonMarkupData ?: return@mapNotNull null
        interval.from to DaemonDiagnosticsPostline(
            id = data.id,
            timestamp = -1,
            description = data.description ?: "",
            tooltip = data.tooltip,
            severity = DaemonApi.Severity.ERROR,
            quickFixes = listOf(),
        )
    }

/**
 * [toProblems] of every interval of [intervals], over the full non-negative Long range.
 */
@Suppress("UNCHECKED_CAST")
fun toProblems(intervals: Intervals<Long, out MarkupData>): List<Pair<Long, DaemonDiagnosticsPostline>> =
    (intervals as Intervals<Long, MarkupData>).query(0, Long.MAX_VALUE).toProblems()

/**
 * Once a finished status has been seen, this variant keeps returning the most recent finished one
 * for as long as the current status is unfinished; before that it returns the current status.
 */
@Composable
fun ElnoviaContext.computeStatusForRenderingTODO(
    analysisStatus: AnalysisStatus,
    document: DocumentEntity,
): AnalysisStatus {
    val previousFinishedState = state(AnalysisStatusComputeStatusForRenderingTODOPreviousFinishedStateClosure)

    launchRestart(analysisStatus.analysisFinished) {
        if (analysisStatus.analysisFinished) {
            previousFinishedState.update(AnalysisStatusComputeStatusForRenderingTODOClosure1x1(analysisStatus))
        }
    }

    if (analysisStatus.analysisFinished) {
        previousFinishedState.update { analysisStatus }
    }

    return if (analysisStatus.analysisFinished) analysisStatus
    else previousFinishedState.read() ?: analysisStatus
}

@Composable
fun ElnoviaContext.computeStatusForRendering(
    analysisStatus: AnalysisStatus,
    document: DocumentEntity,
): AnalysisStatus {
    val doNotShowPreviousStatus = state(
        analysisStatus.analysisFinished,
        init = AnalysisStatusComputeStatusForRenderingDoNotShowPreviousStatusClosure,
    )
    launchRestart(analysisStatus.analysisFinished) {
        delay(1000)
        doNotShowPreviousStatus.update(AnalysisStatusComputeStatusForRenderingClosure1x1)
    }
    val previousFinishedState = state(AnalysisStatusComputeStatusForRenderingPreviousFinishedStateClosure)
    if (analysisStatus.analysisFinished) {
        previousFinishedState.update { analysisStatus }
    }

    // True while the delayed block has not yet set the flag for the current analysisFinished
    // value.
    val couldShowPreviousState = !doNotShowPreviousStatus.read()

    return if (analysisStatus.analysisFinished) analysisStatus
    else if (couldShowPreviousState) previousFinishedState.read() ?: analysisStatus
    else analysisStatus
}

/**
 * Returns a durable cell that starts at initialValue and launches produce keyed on deps, writing
 * the result into the cell; with resetInitialValue false the older result stays readable until the
 * new one arrives.
 */
@Composable
private fun <T : Any> ElnoviaContext.produceDurableCell(
    vararg deps: Any?,
    initialValue: T,
    resetInitialValue: Boolean = false,
    entity: Entity,
    name: String,
    produce: suspend OffshoreContext.() -> T,
): Cell<T> {
    val state = durableState(entity, name) { initialValue }
    launchRestart(*deps) {
        // Only when asked, the cell drops back to initialValue before producing, which would make
        // analysisStatus's === check see "nothing produced" again.
        if (resetInitialValue)
            state.update(AnalysisStatusProduceDurableCellClosure1x1(initialValue))
        val value = produce()
        state.update(AnalysisStatusProduceDurableCellClosure1x2(value))
    }
    return state
}
