/*
 * Connects a kernel transactor to an Elnovia compose tree and keeps the UI in step with its
 * database. withKernel follows the transactor's log and passes the reduced entries to a collector,
 * which publishes the latest db into a compose state. The body is then rendered with the processed
 * timestamps, durable cells, the last rendered db ref and shared initial values provided as
 * composition locals. dbCell builds a state cell that reads through a ReadScope and writes
 * asynchronously in the current plugin scope. withActionContext recomputes a value from an action
 * context, throttled, whenever a frame is signalled or a db is processed.
 */
package fleet.frontend.ui.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.launchOnce
import fleet.frontend.localPluginScope
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.util.AtomicRef
import fleet.util.async.conflateReduce
import fleet.util.async.throttleLatest
import fleet.util.openmap.MutableBoundedOpenMap
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.lambda
import elnovia.model.ActionContext
import elnovia.state
import elnovia.ui.loop.tryToInvalidateCurrentFrame
import elnovia.withCallbackInterceptor

/**
 * Follows the transactor's log and renders [body] against the latest known db,
 * once the first db has been received.
 */
@Composable
fun ElnoviaContext.withKernel(
    transactor: Transactor,
    body: @Composable ElnoviaContext.() -> Unit,
) {
    // remember creates each of these once for this composition and keeps it across recompositions,
    // so the collector and the body below share the same instances.
    val readTrackingIndex = remember { ReadTrackingIndex(transactor) }
    val lastKnownDbRefState = remember { mutableStateOf<AtomicRef<DbWithSpans>?>(null) }
    val processedDbTimestamps = remember { MutableStateFlow(ProcessedDbTimestamps.ZERO) }
    val durableCells = remember { HashMap<Int, HashMap<String, StateCell<Any?>>>() }
    val sharedInitialValues = remember { MutableBoundedOpenMap.empty<DurableExternalRef, HashMap<String, Any?>>() }

    launchOnce {
        val dbToRender = AtomicRef<DbWithSpans?>(null)
        // dbToRender lives only in this coroutine, while lastKnownDbRefState is the compose state
        // read below; the collector is handed both.
        transactor.log.mapToLogEntries()
            .conflateReduce(logEntryReducer)
            .collect(
                WithKernelCollector(
                    durableCells,
                    readTrackingIndex,
                    processedDbTimestamps,
                    dbToRender,
                    lastKnownDbRefState
                )
            )
    }

    // Reading the state's value here subscribes this composition to it, so when the collector sets
    // it, recomposition follows. While it is null, nothing inside is rendered.
    val lastKnownDbRef = lastKnownDbRefState.value
    if (lastKnownDbRef != null) {
        val nextDbToRenderRef = lastKnownDbRef

        // Seeded from the ref's db at the first composition where it is non-null; remember keeps
        // this ref afterwards, so later dbs do not replace it here.
        val lastRenderedDbRef = remember {
            AtomicRef<DB>(nextDbToRenderRef.get().db)
        }

        // KernelContextElement is added to the effect coroutine context so code beneath can find
        // the transactor; withActionContext reads it back with the [Transactor] key.
        CompositionLocalProvider(
            effectCoroutineContextCompositionLocal provides getCurrent(
                effectCoroutineContextCompositionLocal
            ).plus(KernelContextElement(transactor)),
            LocalProcessedDbTimestampsStateFlow provides processedDbTimestamps,
            localDurableCells provides durableCells,
            LocalLastRenderedDbRef.provides(lastRenderedDbRef),
            localSharedInitialValues provides sharedInitialValues
        ) {
            withCallbackInterceptor(
                withKernelCallbackInterceptor(
                    lastRenderedDbRef
                )
            ) {
                withKernelBody(
                    body,
                    nextDbToRenderRef,
                    lastRenderedDbRef,
                    readTrackingIndex,
                    processedDbTimestamps
                )
            }
        }
    }
}

/**
 * When no withKernel is above, these locals fall back to their default functions.
 */
val LocalProcessedDbTimestampsStateFlow: ProvidableCompositionLocal<StateFlow<ProcessedDbTimestamps>> =
    staticCompositionLocalOf { defaultLocalProcessedDbTimestampsStateFlow() }
val LocalLastRenderedDbRef: ProvidableCompositionLocal<AtomicRef<DB>> =
    staticCompositionLocalOf { defaultLocalLastRenderedDbRef() }

@Composable
fun <T> ElnoviaContext.dbCell(
    read: ReadScope.() -> T,
    write: ChangeScope.(newValue: T) -> Unit
): StateCell<T> {
    val pluginScope = getCurrent(
        localPluginScope
    )
    // The getter runs read. Setting the cell only launches changeAsync on the plugin scope, so the
    // write is applied later, not before the setter returns.
    return state(
        { read() }
    ) { it ->
        pluginScope.changeAsync {
            write.withKernelChange(it, read)
        }
    }
}

/** [dbCell] in the form whose reader and writer go by the names [dbGet] and [dbSet]; [noClash] is never passed. */
@Composable
fun <T> ElnoviaContext.dbCell(
    vararg noClash: Unit,
    dbGet: ReadScope.() -> T,
    dbSet: ChangeScope.(newValue: T) -> Unit,
): StateCell<T> = dbCell(read = dbGet, write = dbSet)

@Composable
fun <T : Any> ElnoviaContext.withActionContext(
    actionContextCollector: ActionContextCollector,
    f: ActionContext.() -> T,
): State<T?> {
    val state = remember {
        mutableStateOf<T?>(null)
    }
    // Each frame is a fresh Any, so every assignment differs from the last value and the StateFlow
    // emits it instead of skipping it as equal.
    val frames = remember {
        MutableStateFlow(Any())
    }
    // Cleared on dispose and passed to withActionContextBody, which is given this value when the
    // effect starts.
    var stillInComposition by remember { mutableStateOf(true) }
    val kernel = getCurrent(
        effectCoroutineContextCompositionLocal
    )[Transactor]
    // Keyed on actionContextCollector: passing a new collector disposes this effect and starts it
    // again.
    DisposableEffect(actionContextCollector) {
        tryToInvalidateCurrentFrame {
            withActionContextBody(stillInComposition, state, kernel, f, actionContextCollector)
        }

        onDispose {
            stillInComposition = false
        }
    }

    val lastRenderedDbRef = getCurrent(
        LocalLastRenderedDbRef
    )
    val processedDbTimestamps = getCurrent(LocalProcessedDbTimestampsStateFlow)
    LaunchedEffect(actionContextCollector) {
        // Frames, and each db rendered since (what the actions present may have changed in it), are throttled to at
        // most one recompute per 120 ms, always keeping the latest frame.
        merge(frames, processedDbTimestamps)
            .throttleLatest(120.milliseconds)
            .collect {
                withActionContextCollect(
                    state,
                    lastRenderedDbRef,
                    f,
                    actionContextCollector
                )
            }
    }

    // The block stores a new frame object, which the merged flow above picks up and turns into a
    // recompute.
    lambda(true) {
        frames.value = Any()
    }

    // The state holds null until the first computation writes a value.
    return state
}
