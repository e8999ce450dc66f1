package fleet.ship.desktop

import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class StartupReleaseTest {
  // The workspace loads its plugins once the frontend's startup barrier is released.
  @Test
  fun schedulingTheStartupReleaseLetsWorkHeldBackByTheBarrierGoOn(): Unit = runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
    val heldBack = async { coroutineContext[StartupBarrier]!!.wait() }
    scheduleStartupActivityRelease()
    withTimeout(10_000) { heldBack.await() }
  }
}
