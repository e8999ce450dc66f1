package fleet.kernel.plugins

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.CounterEntity
import fleet.kernel.Transactor
import fleet.kernel.transactor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Executor
import kotlin.test.Test
import kotlin.test.assertTrue

class DisposeHookAfterQuickDeleteTest {
  // Under load the watch may start only after the entity was made and deleted again (a dialog closed at once):
  // the hook ran never, and whoever awaited the dialog's answer waited for good.
  @Test
  fun `an entity deleted before its dispose watch starts still calls the hook`(): Unit = runBlocking(Transactor()) {
    val queued = ArrayDeque<Runnable>()
    val scope = CoroutineScope(Executor { queued.add(it) }.asCoroutineDispatcher())
    val transactor = transactor()
    var called = false
    val counter = transactor.changeBlocking {
      new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 }.also { it.onDispose(scope) { called = true } }
    }
    transactor.changeBlocking { delete(counter) }
    while (queued.isNotEmpty()) queued.removeFirst().run()
    assertTrue(called, "the hook of an entity deleted before the watch ran")
  }
}
