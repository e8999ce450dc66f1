package fleet.kernel.plugins

import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import kotlin.test.Test
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class WithWorkersPendingTest {
  @Test
  fun `a worker started outside any plugin while withWorkers runs is started`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val started = CompletableDeferred<Unit>()
    coroutineScope {
      val outside = this
      withWorkers {
        // a change of a coroutine that is no child of withWorkers, as an rpc call's is
        outside.launch { change { worker("late") { started.complete(Unit) } } }
        withTimeout(5000) { started.await() }
      }
    }
  }
}
