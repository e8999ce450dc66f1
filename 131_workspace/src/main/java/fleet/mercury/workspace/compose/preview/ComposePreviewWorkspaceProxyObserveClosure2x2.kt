/*
 * Implements a suspend function of a scope and a project root that feeds a caller-supplied block.
 * It queries the preview service for the given root. For each service value that query delivers,
 * it queries the target info of the stored session. With each target info, it calls block inside
 * durable, passing the session, the root, the service's api and the target info.
 */
package fleet.mercury.workspace.compose.preview

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.kernel.rete.collect
import fleet.kernel.rete.queryNotNull
import fleet.mercury.common.compose.ComposePreviewTargetInfo
import fleet.mercury.common.compose.preview.ComposePreviewRenderSession
import fleet.mercury.protocol.MercuryAndroidPreviewApi
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope

internal class ComposePreviewWorkspaceProxyObserveClosure2x2(
  private val session: ComposePreviewRenderSession,
  private val block: suspend CoroutineScope.(
    session: ComposePreviewRenderSession,
    sharedProjectRootEntity: SharedProjectRootEntity,
    previewService: MercuryAndroidPreviewApi,
    targetInfo: ComposePreviewTargetInfo,
  ) -> Unit,
) : suspend (CoroutineScope, SharedProjectRootEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, sharedProjectRootEntity: SharedProjectRootEntity) {
    // The outer query depends on the root passed to invoke, while the nested query uses the
    // session captured at construction.
    val query = queryNotNull(ComposePreviewWorkspaceProxyObserveClosure2x2x1(sharedProjectRootEntity))
    query.collect { previewService: Service<MercuryAndroidPreviewApi> ->
      val targetQuery = queryNotNull(ComposePreviewWorkspaceProxyObserveClosure2x2x2x1(session))
      targetQuery.collect { targetInfo: ComposePreviewTargetInfo ->
        durable {
          block(
            session,
            sharedProjectRootEntity,
            previewService.api,
            targetInfo
          )
        }
      }
    }
  }
}
