/*
 * Publishes the workspace around a caller's body, inside a traced scope, using the HTTP client
 * taken from the coroutine context. It also builds a display name from the shared workspace roots
 * and turns an authorizer spec into a concrete authorizer.
 */
package fleet.workspace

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

suspend fun <T> withWorkspacePublishing(
  requestDispatcher: ServerRequestDispatcher,
  shipBundleDescriptor: ShipDescriptor,
  body: suspend CoroutineScope.() -> T,
): T = spannedScope("withWorkspacePublishing") {
  // Throws IllegalStateException when the caller's context has no HttpClientApi.
  val httpClientApi = currentCoroutineContext()[HttpClientApi] ?: error("must have an HttpClientApi in coroutine context")
  handleScope(WorkspacePublishingWithWorkspacePublishingClosure2x1(httpClientApi, shipBundleDescriptor, requestDispatcher, body))
}

// a single root gives its own name; several roots are joined into one quoted string
internal fun generateWsName(): String = SharedWorkspaceRootEntity.all().let {
  // With several roots, each goes through the closure and the results are joined with the default
  // ", " separator inside one pair of quotes.
  if (it.size == 1) it.first().name() else it.joinToString(prefix = "\"", postfix = "\"", transform = WorkspacePublishingGenerateWsNameClosure)
}

internal fun AuthorizerSpec.authorizer(httpClient: HttpClientApi, workspaceId: WorkspaceId): Authorizer {
  // Only OAuthSpec builds a new authorizer bound to this workspace, URL and client; the other two
  // specs map to shared objects.
  return when (val spec = this) {
    is AuthorizerSpec.OAuthSpec -> OAuthAuthorizer(workspaceId, spec.authorizerUrl, httpClient)
    AuthorizerSpec.AcceptsEveryone -> Authorizer.AcceptEveryone
    AuthorizerSpec.WaitingList -> WaitingListAuthorizer
  }
}
