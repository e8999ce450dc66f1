package fleet.ship

import com.github.ajalt.clikt.parameters.options.default
import fleet.common.AuthorizerSpec
import fleet.rpc.relay.productionLobbyAddress
import fleet.util.NetUtils
import fleet.workspace.cli.AuthorizerCLIChoice
import fleet.workspace.cli.WorkspaceCommand
import fleet.workspace.cli.getAuthOption
import fleet.workspace.cli.getAuthorizerUrlOption
import fleet.workspace.cli.getEnableSmartModeOption
import fleet.workspace.cli.getHasAuthOption
import fleet.workspace.cli.getHostUidOption
import fleet.workspace.cli.getLobbyOption
import fleet.workspace.cli.getProjectDirOption
import fleet.workspace.cli.getPublishOption
import fleet.workspace.cli.getWarmupOption
import fleet.workspace.cli.getWorkspaceHostOption
import fleet.workspace.cli.getWorkspaceNameOption
import fleet.workspace.cli.getWorkspacePortOption
import fleet.workspace.cli.getWorkspaceUidOption

class WorkspaceServerCommand : WorkspaceCommand() {
  internal val workspaceUid by getWorkspaceUidOption()
  internal val hostUid by getHostUidOption()
  internal val workspaceHost by getWorkspaceHostOption().default(NetUtils.localHost())
  /**
   * Port 0 is left as the default, meaning no fixed port is requested.
   */
  internal val workspacePort by getWorkspacePortOption().default(0)
  internal val workspaceName by getWorkspaceNameOption()
  internal val lobby by getLobbyOption().default(productionLobbyAddress)
  internal val warmup by getWarmupOption()
  internal val publish by getPublishOption()
  internal val projectDirs by getProjectDirOption()
  private val hasAuth by getHasAuthOption()
  private val auth by getAuthOption()
  private val authorizerUrl by getAuthorizerUrlOption()
  internal val enableSmartMode by getEnableSmartModeOption()

  internal fun getAuthorizers(): Set<AuthorizerSpec> {
    // A set --auth is only accepted while hasAuth is true, so no-auth plus an explicit authorizer
    // list is rejected.
    require(hasAuth || auth.isEmpty()) {
      "specify either --noAuth/--no-auth or --auth, not both"
    }
    require(!(AuthorizerCLIChoice.OAUTH in auth && authorizerUrl == null)) {
      "--authorizerUrl should be provided for --auth=oauth"
    }
    // Duplicate --auth choices collapse to one authorizer in the set.
    val authorizers = auth.map {
      when(it) {
        AuthorizerCLIChoice.ACCEPT_EVERYONE -> AuthorizerSpec.AcceptsEveryone
        AuthorizerCLIChoice.WAITING_LIST -> AuthorizerSpec.WaitingList
        // Non-null here because the check above rejects OAUTH without an authorizer URL.
        AuthorizerCLIChoice.OAUTH -> AuthorizerSpec.OAuthSpec(authorizerUrl!!)
      }
    }.toSet()
    // no explicit --auth choice: derive the authorizer from the other flags
    return authorizers.ifEmpty {
      when {
        !hasAuth -> setOf(AuthorizerSpec.AcceptsEveryone)
        !publish -> setOf(AuthorizerSpec.WaitingList)
        else -> setOf(AuthorizerSpec.OAuthSpec(requireNotNull(authorizerUrl) { "No --authorizerUrl provided" }))
      }
    }
  }
}
