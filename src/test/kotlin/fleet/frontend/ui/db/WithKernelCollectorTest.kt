package fleet.frontend.ui.db

import androidx.compose.runtime.mutableStateOf
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.ReadTrackingQueryAPI
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.CounterEntity
import fleet.kernel.Transactor
import fleet.util.AtomicRef
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

class WithKernelCollectorTest {
  // The root's pass composes in a coroutine of the kernel, which puts the thread's db aside: a view of it that the late
  // notice of a change (on a display) told to compose again on its own read untracked, and the pass skipped it from then
  // on (the welcome window stayed behind a workspace opened from it, and a new one never came). The body goes with it.
  @Test
  fun theLateNoticeOfAChangeComposesTheBodyAgainToo() {
    val kernel = Transactor()
    val (counter, first) = DB.empty().change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val (_, second) = first.dbAfter.change { counter[CounterEntity.valueAttr] = 2 }
    val root = ReadTrackingIndex(kernel)
    var bodyInvalidations = 0
    val info = ReadTrackingIndex.LambdaInfo(0) { bodyInvalidations++ }
    root.current = info
    asOf(ReadTrackingQueryAPI(first.dbAfter, root)) { counter.value }
    root.updateIndex(info)
    runBlocking {
      WithKernelCollector(HashMap(), root, MutableStateFlow(ProcessedDbTimestamps.ZERO), AtomicRef(null), mutableStateOf(null))
        .emit(KernelLogEntry(second.dbAfter, second.novelty, emptyList()))
    }
    // the late notice has run on the UI thread
    SwingUtilities.invokeAndWait { DbContext.setThreadBound(null) }
    assertEquals(2, bodyInvalidations)
  }

  // A change that no view read (the Run popup's search making the current file's configuration) left the earlier db on
  // the thread: the popup, composed next for its new results, read that db, where the configuration did not exist.
  @Test
  fun aChangeThatNoViewReadMovesTheThreadsDbOnToo() {
    val kernel = Transactor()
    val (_, first) = DB.empty().change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val (_, second) = first.dbAfter.change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 2 } }
    val root = ReadTrackingIndex(kernel)
    SwingUtilities.invokeAndWait { DbContext.setThreadBound(DbContext(ReadTrackingQueryAPI(first.dbAfter, root))) }
    runBlocking {
      WithKernelCollector(HashMap(), root, MutableStateFlow(ProcessedDbTimestamps.ZERO), AtomicRef(null), mutableStateOf(null))
        .emit(KernelLogEntry(second.dbAfter, second.novelty, emptyList()))
    }
    SwingUtilities.invokeAndWait {
      val bound = DbContext.threadBoundOrNull?.impl as ReadTrackingQueryAPI
      DbContext.setThreadBound(null)
      assertSame(second.dbAfter, bound.db)
    }
  }

  // A piece of a view that threw as it composed kept neither its reads nor the piece it ran in: the change of what it
  // had read did not compose it again, and the reads after it went to the failed piece.
  @Test
  fun aPieceThatThrewComposesAgainWhenWhatItReadChanges() {
    val kernel = Transactor()
    val (counter, first) = DB.empty().change { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val (_, second) = first.dbAfter.change { counter[CounterEntity.valueAttr] = 2 }
    val root = ReadTrackingIndex(kernel)
    var invalidations = 0
    runCatching {
      ReadTrackingLambdaInterceptor(root, AtomicRef(first.dbAfter)).execute(0, { invalidations++ }) {
        asOf(ReadTrackingQueryAPI(first.dbAfter, root)) { counter.value }
        error("not ready")
      }
    }
    assertNull(root.current)
    runBlocking {
      WithKernelCollector(HashMap(), root, MutableStateFlow(ProcessedDbTimestamps.ZERO), AtomicRef(null), mutableStateOf(null))
        .emit(KernelLogEntry(second.dbAfter, second.novelty, emptyList()))
    }
    SwingUtilities.invokeAndWait { DbContext.setThreadBound(null) }
    assertEquals(2, invalidations)
  }
}
