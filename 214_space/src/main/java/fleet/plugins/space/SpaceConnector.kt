/*
 * Registers the connector's host supervisor and looks up the single account for a server URL. It
 * also signs in by exchanging an authorization code for an OAuth token, and turns workspace states
 * into user-facing messages. The account lookup and the sign-in are separate steps that take only
 * strings and a client.
 */
package fleet.plugins.space

import circlet.rd.api.RdWorkspaceState

import com.jetbrains.rhizomedb.entities

import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.generateRandomVerifier
import fleet.common.oauth.handleCodeFlowRedirect
import fleet.kernel.waitForNotNull
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.shipHostSupervisor
import fleet.supervisor.api.SupervisorKey

import io.ktor.client.HttpClient

fun ContributionScope.registerConnector() {
  shipHostSupervisor(
    SpaceHostSupervisor(),
  )
}

val spaceSupervisorKey = SupervisorKey("fleet.codecanvas.connector")

/**
 * instance must be the value of `serverUrl` attribute of a [SpaceAccount] entity
 */
internal suspend fun awaitSpaceAccount(instance: String): SpaceAccount = waitForNotNull {
  // at most one account may exist per instance
  var single: SpaceAccount? = null
  var found = false
  // The found flag, not the null check on single, marks that a match was seen.
  for (account in entities(SpaceAccount.serverUrlAttr, instance)) {
    // A second match throws instead of picking one account arbitrarily.
    if (found) {
      throw IllegalArgumentException(
        "Collection contains more than one matching element: $single, $account " +
        "More than on account for CodeCanvas instance $instance"
      )
    }
    single = account
    found = true
  }
  // This is null when no account has this server URL, and the lambda's result is handed to
  // waitForNotNull.
  single
}

internal suspend fun signIntoSpace(
  httpClient: HttpClient,
  instance: String,
  authCode: String,
): OAuthResult {
  val server = OAuthServer.CodeCanvas(instance)
  val redirectUri = "fleet://codecanvas/oauth/auth"
  val token = handleCodeFlowRedirect(
    httpClient,
    server,
    "$redirectUri?code=${authCode}",
    redirectUri,
    generateRandomVerifier(),
  )
  return token
}


internal fun RdWorkspaceState.errorMessage() = when (this) {
  RdWorkspaceState.Failed, RdWorkspaceState.FailedToStart -> "Workspace failed"
  RdWorkspaceState.Hibernating -> "Workspace is stopping…"
  RdWorkspaceState.Hibernated -> "Workspace has been stopped"
  RdWorkspaceState.Deleting -> "Workspace is deleting…"
  RdWorkspaceState.Deleted -> "Workspace has been deleted"
  else -> null
}
