package fleet.frontend.ui.notifications

import fleet.api.BackendNotificationType
import fleet.common.CommonInstructionSet
import fleet.common.commonSerializersModule
import fleet.common.notifications.SharedNotificationEntity
import fleet.common.notifications.initSharedNotification
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.launchOnEachEntity
import fleet.kernel.newShared
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.RemoteKernelImpl
import fleet.kernel.rebase.withRebaseLoop
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.rpc.core.Serialization
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class SharedNotificationReachesReporterTest {
  // A language server's message made a shared notification on the workspace that the frontend never reported.
  @Test
  fun `the frontend's worker of shared notifications hears of a notification of a type it had not met`(): Unit = runBlocking {
    val serialization = Serialization(commonSerializersModule)
    val workspace = Transactor()
    val frontend = Transactor()
    withTimeout(20_000) {
      coroutineScope {
        LeaderTransactorMiddleware(serialization, CommonInstructionSet).start(workspace, this)
        val remoteKernel = RemoteKernelImpl(workspace, this, CommonInstructionSet, serialization)
        withContext(KernelContextElement(frontend)) {
          withRebaseLoop(remoteKernel, serialization, CommonInstructionSet, reconnectWhenBroken = false) {
            // as the worker "shared notifications reporting" of notificationsProducing, started before the notification
            val reported = CompletableDeferred<String>()
            val worker = launch { launchOnEachEntity<SharedNotificationEntity> { (it as? SharedBackendNotificationEntity)?.let { n -> reported.complete(n.title) } } }
            delay(200)
            workspace.changeBlocking {
              newShared(SharedBackendNotificationEntity::class) {
                initSharedNotification()
                title = "Failed to load compilation database"
                notificationType = BackendNotificationType.ERROR
              }
            }
            assertEquals("Failed to load compilation database", withTimeoutOrNull(5_000) { reported.await() })
            worker.cancel()
          }
        }
        coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
      }
    }
  }
}
