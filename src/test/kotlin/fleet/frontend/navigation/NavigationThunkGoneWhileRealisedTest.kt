package fleet.frontend.navigation

import com.jetbrains.rhizomedb.delete
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class NavigationThunkGoneWhileRealisedTest {
  @Test
  fun `a thunk read by its realisation after it was replaced by its tab ends that realisation only`(): Unit = runBlocking {
    val transactor = Transactor()
    withTimeout(20_000) {
      withContext(KernelContextElement(transactor)) {
        // a thunk as layout recovery makes it for a saved tab
        change {
          new(NavigationThunkLayoutEntity::class) {
            params = NavigationParameters()
            displayName = "Git"
            priority = true
            completable = Job()
          }
        }
        val read = CompletableDeferred<Unit>()
        // as navigationThunksRealisation runs for each thunk: its tab replaced the thunk, then the next round reads it
        val worker = launch {
          launchOnEachEntity(NavigationThunkLayoutEntity::class) { thunk ->
            transactor.changeBlocking { thunk.delete() }
            try {
              thunk.params
            }
            finally {
              read.complete(Unit)
            }
          }
        }
        read.await()
        assertTrue(worker.isActive, "the worker of every thunk ended with the gone one")
        worker.cancel()
      }
    }
  }
}
