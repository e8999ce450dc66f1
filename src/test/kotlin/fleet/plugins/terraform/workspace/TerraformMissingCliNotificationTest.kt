package fleet.plugins.terraform.workspace

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.common.SharedBackendNotificationEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError
import org.eclipse.lsp4j.jsonrpc.messages.ResponseErrorCode
import kotlin.test.Test
import kotlin.test.assertEquals

class TerraformMissingCliNotificationTest {
  // An unrelated error that came first used up the once-only flag, so the missing-Terraform notification never showed.
  @Test
  fun `the missing terraform notification shows after an unrelated error came first`(): Unit = runBlocking {
    val kernel = Transactor()
    coroutineScope {
      val middleware = TerraformFormatterMiddleware(PluginScope(TerraformWorkspacePlugin, coroutineContext + kernel))
      middleware.onResponseError("formatting", ResponseError(ResponseErrorCode.InternalError, "timed out", null))
      middleware.onResponseError("formatting", ResponseError(ResponseErrorCode.InternalError, "Terraform (CLI) is required", null))
      val titles = withTimeoutOrNull(5_000) {
        kernel.dbState.first { asOf(it) { SharedBackendNotificationEntity::class.all().isNotEmpty() } }
        asOf(kernel.lastKnownDb) { SharedBackendNotificationEntity::class.all().map { it.title } }
      }
      assertEquals(listOf("Terraform (CLI) is required for code formatting"), titles)
      coroutineContext[Job]!!.children.forEach { it.cancel() }
    }
  }
}
