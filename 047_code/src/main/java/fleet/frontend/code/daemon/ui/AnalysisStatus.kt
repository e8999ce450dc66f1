/*
 * Derives an editor's analysis status from the document's daemon entities and their diagnostic
 * postlines, and picks which status to render while analysis runs. analysisStatus gathers daemon
 * completion and errors, then computes the problem lists in a durable cell stored on the editor
 * layout, so results persist in that state and appear once produced. The two rendering helpers
 * keep the last finished status in composable state and return it in place of a running one, so
 * the view does not drop to empty results at once. The toProblems extensions flatten diagnostic
 * intervals into offset and postline pairs.
 */
package fleet.frontend.code.daemon.ui

import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.IntervalsQuery
import andel.lines.Postline

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.location
import fleet.compose.theme.launchRestart
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.editor.layout
import fleet.frontend.ui.db.durableState
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.coroutines.delay

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.model.components.editor.MarkupData
import elnovia.state
import elnovia.ui.core.OffshoreContext

/**
 * Returns the status as given once analysis has finished; while it runs, returns the last finished
 * status remembered in state, or the running one if none was recorded.
 */
@Composable
fun ElnoviaContext.computeStatusForRenderingTODO(
    analysisStatus: AnalysisStatus,
    document: DocumentEntity,
): AnalysisStatus {
    val previousFinishedState = state<AnalysisStatus?>(AnalysisStatusComputeStatusForRenderingTODOPreviousFinishedStateClosure)
    launchRestart(analysisStatus.analysisFinished) {
        if (analysisStatus.analysisFinished) {
            previousFinishedState.update(AnalysisStatusComputeStatusForRenderingTODOClosure1x1(analysisStatus))
        }
    }
    if (analysisStatus.analysisFinished) {
        // Updating during composition stores the finished status at once, without waiting for the
        // launched effect.
        previousFinishedState.update { analysisStatus }
    }
    val status = if (analysisStatus.analysisFinished) {
        analysisStatus
    }
    else {
        (read(previousFinishedState) ?: analysisStatus)
    }
    return status
}


// While analysis is running, the last finished status is shown unless doNotShowPreviousStatus is set;
// that flag is reset with each change of analysisFinished and updated again after a one second delay
@Composable
fun ElnoviaContext.computeStatusForRendering(
    analysisStatus: AnalysisStatus,
    document: DocumentEntity,
): AnalysisStatus {
    // With analysisFinished as a dependency, this state is rebuilt from its initializer each time
    // the flag flips, so the one second timer below starts from a fresh value.
    val doNotShowPreviousStatus = state(deps = arrayOf(analysisStatus.analysisFinished),
                                        initializer = AnalysisStatusComputeStatusForRenderingDoNotShowPreviousStatusClosure)
    launchRestart(analysisStatus.analysisFinished) {
        delay(1000L)
        doNotShowPreviousStatus.update(AnalysisStatusComputeStatusForRenderingClosure1x1)
    }
    val previousFinishedState = state<AnalysisStatus?>(AnalysisStatusComputeStatusForRenderingPreviousFinishedStateClosure)
    if (analysisStatus.analysisFinished) {
        previousFinishedState.update { analysisStatus }
    }
    // When this flag reads true, a running status is returned as is, even if a finished one is
    // remembered.
    val couldShowPreviousState = !read(doNotShowPreviousStatus)
    val status = when {
        analysisStatus.analysisFinished -> analysisStatus
        couldShowPreviousState -> (read(previousFinishedState) ?: analysisStatus)
        else -> analysisStatus
    }
    return status
}


/**
 * Keeps a value in durable state named by entity and name, and runs produce again whenever any dep
 * changes; callers read the returned cell, which holds initialValue until a first result is
 * stored.
 */
@Composable
private fun <T> ElnoviaContext.produceDurableCell(
    vararg deps: Any?,
    initialValue: T,
    resetInitialValue: Boolean = false,
    entity: Entity,
    name: String,
    produce: suspend OffshoreContext.() -> T,
): Cell<T> {
    val state = durableState(entity, name) {
        initialValue
    }

    launchRestart(*deps) {
        // With resetInitialValue, the cell is updated from initialValue before produce runs;
        // analysisStatus leaves this false.
        if (resetInitialValue) { state.update(AnalysisStatusProduceDurableCellClosure1x1(initialValue)) }
        val value = produce()
        state.update(AnalysisStatusProduceDurableCellClosure1x2(value))
    }

    return state
}

fun ElnoviaContext.analysisStatus(editor: EditorEntity): AnalysisStatus? {
    // Without a layout there is no entity to own the durable cell, so no status is given.
    val editorLayout = editor.layout ?: return null

    val daemons = editor.document.lookup(AnalysisStatusAnalysisStatusDaemonsClosure).toList()
    // Null when the document has no daemons; true only when every daemon is finished.
    val finished = daemons.map(DocumentDaemonEntity::finished)
        .takeIf { it.isNotEmpty() }
        ?.all { it }
    val daemonErrors = daemons.mapNotNull(DocumentDaemonEntity::error)

    val initialValue: Triple<List<Interval<Long, DaemonDiagnosticsPostline>>,
            List<Interval<Long, DaemonDiagnosticsPostline>>,
            List<Interval<Long, DaemonDiagnosticsPostline>>> = Triple(
        emptyList(),
        emptyList(),
        emptyList()
    )
    val postlines = daemons.mapNotNull(DocumentDaemonEntity::postlines)
    val frontendMarkup = editor.document.lookupOne(AnalysisStatusAnalysisStatusValueFrontendMarkupClosure1x1)?.intervals

    // The file address in the name gives each document its own durable slot on the layout;
    // postlines and frontendMarkup are the deps that restart the computation.
    val markupCell = produceDurableCell(
        postlines, frontendMarkup,
        initialValue = initialValue,
        entity = editorLayout,
        name = "analysisStatus" + editor.document.location?.fileAddress,
        produce = AnalysisStatusAnalysisStatusValueClosure1x1(postlines, frontendMarkup)
    )

    val markup = read(markupCell)

    return if (finished == null) {
        null
    }
    else if (markup === initialValue && finished){
        AnalysisStatus(
            analysisFinished = false,
            daemonErrors,
            emptyList(),
            emptyList(),
            emptyList()
        )
    } else {
        AnalysisStatus(
            analysisFinished = finished,
            daemonErrors,
            markup.first,
            markup.second,
            markup.third
        )
    }
}

/**
 * Each intervals set is queried over the whole range 0 to Long.MAX_VALUE; the unchecked cast
 * relies on the first filter, the severity set goes to the second, and results keep list order.
 */
@Suppress("UNCHECKED_CAST")
fun List<Intervals<Long, out Postline>>.toProblems(severity: Set<DaemonApi.Severity>): List<Pair<Long, DaemonDiagnosticsPostline>> = asSequence().flatMap { intervals ->
    (intervals.query(0L, Long.MAX_VALUE)
        .filter(AnalysisStatusToProblemsClosure1x1) as Sequence<Interval<Long, DaemonDiagnosticsPostline>>)
        .filter(AnalysisStatusToProblemsClosure1x2(severity))
        .map(AnalysisStatusToProblemsClosure1x3)
}.toList()

/**
 * Only intervals whose data is DaemonMarkupData become problems, keyed by the interval start; each
 * is reported as ERROR with -1 as second value, an empty string for a missing description and an
 * empty final list.
 */
fun IntervalsQuery<Long, out MarkupData>.toProblems(): List<Pair<Long, DaemonDiagnosticsPostline>> = asIterable().mapNotNull { value ->
    (value.data as? DaemonMarkupData)?.let {
        value.from to DaemonDiagnosticsPostline(
            it.id,
            -1L,
            it.description ?: "",
            it.tooltip,
            DaemonApi.Severity.ERROR,
            emptyList()
        )
    }
}
