package fleet.frontend.ui.db

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Novelty
import com.jetbrains.rhizomedb.ReadTracker
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.asOf
import fleet.compose.theme.ActionContextCollector
import fleet.kernel.SpanChangeKey
import fleet.kernel.SubscriptionEvent
import fleet.kernel.Transactor
import fleet.kernel.getTimestamp
import fleet.tracing.runtime.Span
import fleet.util.AtomicRef
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import elnovia.CallbackInterceptor
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import org.jetbrains.skia.Canvas
import org.jetbrains.skiko.SkiaLayer
import org.jetbrains.skiko.SkikoRenderDelegate

/**
 * The db reads made by each tracked piece of the view, so that a change invalidates only the
 * pieces whose reads it touches. Reads are told through [onRead] while [current] is set.
 */
class ReadTrackingIndex(
  /** The kernel whose db the tracked views read: the root's views and those of each OS window are tracked apart. */
  val kernel: Transactor,
) : ReadTracker {
  /** A tracked piece of the view: [invalidate] makes it run again. */
  class LambdaInfo(val id: Int, private val onInvalidate: (Any?) -> Unit) {
    internal val reads = HashSet<Read>()

    fun invalidate(reason: Any?) = onInvalidate(reason)
  }

  /** One read; a null part stands for "any". */
  internal data class Read(val eid: EID?, val attr: Attribute<*>?, val value: Any?) {
    fun matches(datom: Datom): Boolean =
      (eid == null || eid == datom.eid) && (attr == null || attr == datom.attr) && (value == null || value == datom.value)
  }

  /** The piece whose reads are being recorded, if any. */
  var current: LambdaInfo? = null

  private val byId = HashMap<Int, LambdaInfo>()

  /**
   * On a display, the views of an OS window are composed apart from the tracked body (and skipped when it runs again),
   * so their reads are not kept with it: they read this state as well, and [dbChanged] makes them compose again.
   */
  private val dbVersion = mutableIntStateOf(0)

  override fun onRead(eid: EID?, attr: Attribute<*>?, value: Any?) {
    current?.reads?.add(Read(eid, attr, value))
    if (current != null) dbVersion.intValue
  }

  /** The db changed: the views that read it (see [dbVersion]) compose again. */
  fun dbChanged() {
    dbVersion.intValue++
  }

  /** Keeps the reads that [lambdaInfo] recorded in place of those of its last run. */
  fun updateIndex(lambdaInfo: LambdaInfo) {
    byId[lambdaInfo.id] = lambdaInfo
  }

  fun forget(id: Int) {
    byId.remove(id)
  }

  fun all(): List<LambdaInfo> = byId.values.toList()

  /** The pieces that read something [novelty] changed. */
  fun query(novelty: Iterable<Datom>): List<LambdaInfo> {
    val datoms = novelty.toList()
    return byId.values.filter { info -> datoms.any { datom -> info.reads.any { it.matches(datom) } } }
  }
}

/** The domain of the values that the views of one kernel share through [LocalSharedInitialValues]. */
typealias DurableExternalRef = SharedInitialValuesDomain

/** One or more changes of the kernel's log: the db after them, what they changed (null when unknown) and their spans. */
internal class KernelLogEntry(val db: DB, val novelty: Novelty?, val spans: List<Span>)

/** The log as entries: the first db with nothing known of what it changed, then each change. */
internal fun Flow<SubscriptionEvent>.mapToLogEntries(): Flow<KernelLogEntry> = map { event ->
  when (event) {
    is SubscriptionEvent.SubscriptionEnabled -> KernelLogEntry(event.db, null, emptyList())
    is SubscriptionEvent.Change -> KernelLogEntry(
      event.change.dbAfter,
      event.change.novelty,
      listOfNotNull(event.change.meta[SpanChangeKey] as? Span)
    )
  }
}

/** Joins two entries that arrived while the view was busy: the later db, both novelties (null if either is), all spans. */
internal val logEntryReducer: (KernelLogEntry, KernelLogEntry) -> KernelLogEntry = { earlier, later ->
  val novelty = if (earlier.novelty != null && later.novelty != null) Novelty(earlier.novelty.datoms + later.novelty.datoms) else null
  KernelLogEntry(later.db, novelty, earlier.spans + later.spans)
}

/**
 * Takes each log entry on the main thread: drops the durable cells of deleted entities, invalidates
 * the pieces of the view that read what changed, notes the timestamps and hands the db over to render.
 */
internal class WithKernelCollector(
  private val durableCells: HashMap<Int, HashMap<String, StateCell<Any?>>>,
  private val readTrackingIndex: ReadTrackingIndex,
  private val processedDbTimestamps: MutableStateFlow<ProcessedDbTimestamps>,
  private val dbToRender: AtomicRef<DbWithSpans?>,
  private val lastKnownDbRefState: MutableState<AtomicRef<DbWithSpans>?>,
) : FlowCollector<KernelLogEntry> {
  override suspend fun emit(value: KernelLogEntry) {
    val db = value.db
    val novelty = value.novelty
    withContext(Dispatchers.Main.immediate) {
      if (novelty != null) {
        for (datom in novelty) {
          if (datom.attr == Entity.type.attr && !datom.added) durableCells.remove(datom.eid)
        }
      }
      else {
        durableCells.keys.toList().forEach { eid -> if (!db.entityExists(eid)) durableCells.remove(eid) }
      }
      val dependents = if (novelty != null) readTrackingIndex.query(novelty) else readTrackingIndex.all()
      val timestamp = getTimestamp(db)
      processedDbTimestamps.update {
        if (dependents.isNotEmpty()) it.copy(dependantsInvalidated = timestamp) else it.copy(withoutDependants = timestamp)
      }
      val spans = if (dependents.isNotEmpty()) value.spans else emptyList()
      dbToRender.updateAndGet { old -> DbWithSpans(db, (old?.spans ?: emptyList()) + spans) }
      dependents.forEach { it.invalidate("DB") }
      // the body binds this db as it composes again: the views that read the earlier one compose again with it
      if (dependents.isNotEmpty()) readTrackingIndex.dbChanged()
      // On a display the views composed outside the body read the thread's db: while it is an earlier one that this
      // view left, it becomes the new one, and they compose again, with the body: the root's pass composes in a
      // coroutine of the kernel, which puts the thread's db aside, so a view of it composed alone would read untracked
      // and be skipped by the body from then on (the root no longer followed the windows). A db that another view of
      // the kernel left is its own collector's to move on, which tells that view's readers: moved on here, before that
      // collector took the change in, a view composed again for a state of its own read the new db with what it kept
      // from the old one (the Breakpoints tool listed a removed breakpoint and read it).
      // The thread's db is looked at outside this coroutine, which reads the kernel's last state while it runs. It
      // becomes the new one after a change that no view read as well (only the views that read what changed compose
      // again): a view composed next for a state of its own shows what the change made (the Run popup's current file).
      if (System.getProperty("elnovia.render.mode") != "headless") {
        java.awt.EventQueue.invokeLater {
          val bound = boundDbOf(readTrackingIndex.kernel)
          if (bound != null && bound.tracker === readTrackingIndex && bound.db.version < db.version) {
            DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(db, bound.tracker)))
          }
          if (dependents.isNotEmpty()) {
            dependents.forEach { it.invalidate("DB") }
            readTrackingIndex.dbChanged()
          }
        }
      }
      if (lastKnownDbRefState.value == null) {
        @Suppress("UNCHECKED_CAST")
        lastKnownDbRefState.value = dbToRender as AtomicRef<DbWithSpans>
      }
    }
  }
}

@Suppress("UNCHECKED_CAST")
internal val localDurableCells: ProvidableCompositionLocal<HashMap<Int, HashMap<String, StateCell<Any?>>>> =
  LocalDurableCells as ProvidableCompositionLocal<HashMap<Int, HashMap<String, StateCell<Any?>>>>

@Suppress("UNCHECKED_CAST")
internal val localSharedInitialValues: ProvidableCompositionLocal<MutableBoundedOpenMap<DurableExternalRef, HashMap<String, Any?>>> =
  LocalSharedInitialValues as ProvidableCompositionLocal<MutableBoundedOpenMap<DurableExternalRef, HashMap<String, Any?>>>

internal fun defaultLocalProcessedDbTimestampsStateFlow(): StateFlow<ProcessedDbTimestamps> = LocalProcessedDbTimestampsStateFlowDefault()

internal fun defaultLocalLastRenderedDbRef(): AtomicRef<DB> = LocalLastRenderedDbRefDefault()

/** Callbacks of the view read the db that was last rendered. */
internal fun withKernelCallbackInterceptor(lastRenderedDbRef: AtomicRef<DB>): CallbackInterceptor = DbCallbackInterceptor(lastRenderedDbRef)

private const val BODY_LAMBDA_ID = 0

/**
 * Renders [body] against the latest db handed over by the collector, recording its reads; a
 * change touching them renders it again. The rendered db becomes the last rendered one.
 */
@Composable
internal fun ElnoviaContext.withKernelBody(
  body: @Composable ElnoviaContext.() -> Unit,
  nextDbToRenderRef: AtomicRef<DbWithSpans>,
  lastRenderedDbRef: AtomicRef<DB>,
  readTrackingIndex: ReadTrackingIndex,
  processedDbTimestamps: MutableStateFlow<ProcessedDbTimestamps>,
) {
  val version = remember { mutableIntStateOf(0) }
  // reading the version here makes an invalidation render the body again
  version.intValue
  val info = ReadTrackingIndex.LambdaInfo(BODY_LAMBDA_ID) { version.intValue++ }
  val next = nextDbToRenderRef.getAndSet(DbWithSpans(nextDbToRenderRef.get().db, emptyList()))
  // Another view of the kernel (the root's or an OS window's, each following the log at its own pace) may have left a
  // later db on the thread: what is read never goes back to an earlier one.
  val db = boundDbOf(readTrackingIndex.kernel)?.db?.takeIf { it.version > next.db.version } ?: next.db
  lastRenderedDbRef.set(db)
  val previousLambda = readTrackingIndex.current
  readTrackingIndex.current = info
  val previousDb = DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(db, readTrackingIndex)))
  body()
  // On a display, the content of layouts that compose while they measure (and of OS windows) is composed later in
  // this thread, outside this pass: it reads the rendered db too, and its reads count for the body.
  if (System.getProperty("elnovia.render.mode") == "headless") {
    DbContext.setThreadBound(previousDb)
    readTrackingIndex.current = previousLambda
  }
  readTrackingIndex.updateIndex(info)
  val timestamp = getTimestamp(db)
  processedDbTimestamps.update { it.copy(drawn = timestamp) }
  // The OS window of this view renders in frames of its own, after which the view of another kernel (another
  // frontend's window) may have left its db on the thread: each frame of this window reads this kernel's db, and never
  // an earlier one than this view rendered (another window of this kernel may have left one in which this window's
  // entity, made since, does not exist yet).
  // (a view outside any OS window, the root's, has no window: the local's default fails)
  val composer = androidx.compose.runtime.currentComposer
  @OptIn(androidx.compose.runtime.InternalComposeApi::class)
  val awtWindow = (runCatching { composer.consume(elnovia.ui.core.LocalWindow) }.getOrNull() as? elnovia.ui.core.DesktopWindow)?.frame
  DisposableEffect(awtWindow) {
    val bindKernelDb = {
      val bound = boundDbOf(readTrackingIndex.kernel)
      if (bound == null || bound.db.version < lastRenderedDbRef.get().version) {
        DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(lastRenderedDbRef.get(), readTrackingIndex)))
      }
    }
    val layer = awtWindow?.skiaLayer()
    val drawer = layer?.renderDelegate
    if (layer != null && drawer != null) layer.renderDelegate = object : SkikoRenderDelegate {
      override fun onRender(canvas: Canvas, width: Int, height: Int, nanoTime: Long) {
        // the db that a view of another kernel left is put back after the frame: a click in that view's window may act
        // after it (a tree row's single click acts once the time for a second click has passed)
        val other = (DbContext.threadBoundOrNull?.impl as? ReadTrackingQueryAPI)?.takeIf { boundDbOf(readTrackingIndex.kernel) == null }
        bindKernelDb()
        drawer.onRender(canvas, width, height, nanoTime)
        if (other != null) DbContext.setThreadBound(DbContext(other))
      }
    }
    // so do the clicks and keys of the window, which the toolkit's listeners see before its components
    val inputListener = java.awt.event.AWTEventListener { event ->
      val source = event.source as? java.awt.Component
      if (source != null && (source === awtWindow || javax.swing.SwingUtilities.getWindowAncestor(source) === awtWindow)) bindKernelDb()
    }
    if (awtWindow != null) java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(inputListener, java.awt.AWTEvent.MOUSE_EVENT_MASK or java.awt.AWTEvent.KEY_EVENT_MASK)
    onDispose {
      if (awtWindow != null) java.awt.Toolkit.getDefaultToolkit().removeAWTEventListener(inputListener)
      if (layer != null && drawer != null) layer.renderDelegate = drawer
    }
  }
}

/** The Skia layer that draws this window's content. */
private fun java.awt.Container.skiaLayer(): SkiaLayer? =
  components.firstNotNullOfOrNull { it as? SkiaLayer ?: (it as? java.awt.Container)?.skiaLayer() }

/** The db that a view of [kernel] left on this thread (see [withKernelBody]), if the thread's db is one. */
private fun boundDbOf(kernel: Transactor): ReadTrackingQueryAPI? =
  (DbContext.threadBoundOrNull?.impl as? ReadTrackingQueryAPI)?.takeIf { (it.tracker as? ReadTrackingIndex)?.kernel === kernel }

/** Writes through [this] the value that [f] makes of the one [read] gives; the old value is read untracked. */
context(changeScope: ChangeScope)
internal fun <T> (ChangeScope.(T) -> Unit).withKernelChange(f: (T) -> T, read: ReadScope.() -> T) {
  val oldValue = ReadScope.empty.read()
  this(changeScope, f(oldValue))
}

/**
 * Sets [state] from the actions context collected now, read against the last state of the view's [kernel] (the db on
 * the thread may be one that another frontend's window left), unless the view left the composition; tells whether it did.
 */
internal fun <T> withActionContextBody(
  stillInComposition: Boolean,
  state: MutableState<T?>,
  kernel: Transactor?,
  f: ActionContext.() -> T,
  actionContextCollector: ActionContextCollector,
): Boolean {
  if (!stillInComposition) return false
  return runCatching {
    state.value = if (kernel == null) f(actionContextCollector.collectActionContext())
                  else asOf(kernel.lastKnownDb) { f(actionContextCollector.collectActionContext()) }
  }.onFailure {
    Logger.logger.error(it, "failed to collect initial ActionContext")
  }.isSuccess
}

/** Sets [state] from the actions context, read against the db last rendered; a failure is logged. */
internal fun <T> withActionContextCollect(
  state: MutableState<T?>,
  lastRenderedDbRef: AtomicRef<DB>,
  f: ActionContext.() -> T,
  actionContextCollector: ActionContextCollector,
) {
  runCatching {
    state.value = asOf(lastRenderedDbRef.get()) { f(actionContextCollector.collectActionContext()) }
  }.onFailure {
    Logger.logger.error(it, "failed to collect ActionContext")
  }
}
