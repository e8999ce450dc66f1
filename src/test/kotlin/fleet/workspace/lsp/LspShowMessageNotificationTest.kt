package fleet.workspace.lsp

import andel.EditLog
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.delete
import fleet.api.BackendNotificationType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.MediaType
import fleet.common.document.EditLogEntity
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.eclipse.lsp4j.MessageParams
import org.eclipse.lsp4j.MessageType
import kotlin.test.Test
import kotlin.test.assertEquals

class LspShowMessageNotificationTest {
  // A server's window/showMessage was only logged: the user never saw it.
  @Test
  fun `an error the server shows becomes a notification, and once it is dismissed it may be shown again`(): Unit = runBlocking {
    val kernel = Transactor()
    val lifetime = kernel.changeBlocking { new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() } }
    val config = object : LspConfiguration {
      override val identifier = "test"
      override fun createLanguageClient(lifetime: com.jetbrains.rhizomedb.Entity, hostId: HostId) = error("unused")
      override fun shouldReportDocument(location: DocumentLocation, mediaType: MediaType?) = null
      override fun createInitializeParams(roots: List<FileAddress>) = error("unused")
      override suspend fun findExecutable(host: fleet.common.topology.Host, projectRoots: List<fleet.api.ProjectRoot>,
                                          progressReporter: LspProgressReporter) = null
    }
    coroutineScope {
      val client = LspLanguageClient(lifetime, PluginScope(FrontendUiPlugin, coroutineContext + kernel), config, HostId(UID.random()))
      val message = MessageParams(MessageType.Error, "Failed to parse compile_commands.json")
      suspend fun shown() = withTimeoutOrNull(5_000) {
        kernel.dbState.first { asOf(it) { SharedBackendNotificationEntity::class.all().isNotEmpty() } }
        asOf(kernel.lastKnownDb) { SharedBackendNotificationEntity::class.all().map { it.title to it.notificationType } }
      }
      client.showMessage(message)
      client.showMessage(message)
      assertEquals(listOf(message.message to BackendNotificationType.ERROR), shown())
      delay(100) // its watch has started
      // dismissed, as the frontend's notification deletes it
      kernel.changeBlocking { SharedBackendNotificationEntity::class.all().forEach { it.delete() } }
      withTimeoutOrNull(5_000) { while (client.shownNotifications.isNotEmpty()) delay(10) }
      client.showMessage(message)
      assertEquals(listOf(message.message to BackendNotificationType.ERROR), shown())
      coroutineContext[Job]!!.children.forEach { it.cancel() }
    }
  }
}
