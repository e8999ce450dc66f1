/*
 * Runs a body while the workspace is published. It opens a traced span, requires an HttpClientApi
 * in the coroutine context, and hands that API, the ship descriptor, the request dispatcher and
 * the body to a closure run by handleScope. Helpers build a display name from the shared workspace
 * roots and map each AuthorizerSpec to an Authorizer.
 */
package fleet.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.WorkspaceId
import fleet.common.AuthorizerSpec
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.name
import fleet.dock.api.ShipDescriptor
import fleet.net.HttpClientApi
import fleet.rpc.relay.Authorizer
import fleet.rpc.server.ServerRequestDispatcher
import fleet.tracing.spannedScope
import fleet.util.async.handleScope
import fleet.workspace.auth.OAuthAuthorizer
import fleet.workspace.auth.WaitingListAuthorizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext

internal object WorkspacePublishing {
  val logger: KLogger = KLoggers.logger(WorkspacePublishing::class)
}

suspend fun <T> withWorkspacePublishing(requestDispatcher: ServerRequestDispatcher, shipBundleDescriptor: ShipDescriptor, body: suspend CoroutineScope.() -> T) =
  spannedScope("withWorkspacePublishing") {
    // Fails with IllegalStateException before any publishing work starts if no HttpClientApi is
    // present.
    val api = currentCoroutineContext()[HttpClientApi]
            ?: error("must have an HttpClientApi in coroutine context")
    handleScope(WorkspacePublishingWithWorkspacePublishingClosure2x1(api, shipBundleDescriptor, requestDispatcher, body))
  }

internal fun generateWsName(): String {
  val all = SharedWorkspaceRootEntity.all()
  // A single root yields its bare name. Otherwise the names are comma-joined inside quotes, so
  // roots a and b give "a, b".
  return if (all.size == 1) {
    all.first().name()
  }
  else {
    all.joinToString(prefix = "\"", postfix = "\"") { it.name() }
  }
}

internal fun AuthorizerSpec.authorizer(httpClient: HttpClientApi, workspaceId: WorkspaceId): Authorizer =
  when (val spec = this) {
    AuthorizerSpec.AcceptsEveryone -> Authorizer.AcceptEveryone
    is AuthorizerSpec.OAuthSpec -> OAuthAuthorizer(workspaceId, spec.authorizerUrl, httpClient = httpClient)
    AuthorizerSpec.WaitingList -> WaitingListAuthorizer
  }
