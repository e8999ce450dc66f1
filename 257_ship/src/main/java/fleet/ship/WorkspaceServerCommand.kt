/*
 * Declares the workspace server's command-line options, with defaults for host, port and lobby,
 * and turns the authentication flags into a set of authorizer specs. getAuthorizers first checks
 * that the flags agree, then maps each explicit --auth choice to a spec, and otherwise picks a
 * single authorizer from the auth and publish flags.
 */
package fleet.ship

import com.github.ajalt.clikt.parameters.options.default
import fleet.common.AuthorizerSpec
import fleet.rpc.relay.productionLobbyAddress
import fleet.util.NetUtils
import fleet.workspace.cli.AuthorizerCLIChoice
import fleet.workspace.cli.WorkspaceCommand
import fleet.workspace.cli.authOption
import fleet.workspace.cli.authorizerUrlOption
import fleet.workspace.cli.enableSmartModeOption
import fleet.workspace.cli.hasAuthOption
import fleet.workspace.cli.hostUidOption
import fleet.workspace.cli.lobbyOption
import fleet.workspace.cli.projectDirOption
import fleet.workspace.cli.publishOption
import fleet.workspace.cli.warmupOption
import fleet.workspace.cli.workspaceHostOption
import fleet.workspace.cli.workspaceNameOption
import fleet.workspace.cli.workspacePortOption
import fleet.workspace.cli.workspaceUidOption

class WorkspaceServerCommand : WorkspaceCommand() {
  internal val workspaceUid by workspaceUidOption
  internal val hostUid by hostUidOption
  internal val workspaceHost by workspaceHostOption.default(NetUtils.localHost())
  internal val workspacePort by workspacePortOption.default(0)
  internal val workspaceName by workspaceNameOption
  internal val lobby by lobbyOption.default(productionLobbyAddress)
  internal val warmup by warmupOption
  internal val publish by publishOption
  internal val projectDirs by projectDirOption
  private val hasAuth by hasAuthOption
  private val auth by authOption
  private val authorizerUrl by authorizerUrlOption
  internal val enableSmartMode by enableSmartModeOption

  internal fun getAuthorizers(): Set<AuthorizerSpec> {
    // hasAuth false with a non-empty auth means both --no-auth and --auth were given, and that
    // combination is rejected.
    require(hasAuth || auth.isEmpty()) {
      "specify either --noAuth/--no-auth or --auth, not both"
    }
    // This check keeps the !! on the OAUTH branch below from throwing.
    require(!(AuthorizerCLIChoice.OAUTH in auth && authorizerUrl == null)) {
      "--authorizerUrl should be provided for --auth=oauth"
    }
    // Repeated choices collapse in the set, so giving --auth=oauth twice yields one OAuthSpec.
    val authorizers = auth.map {
      when(it) {
        AuthorizerCLIChoice.ACCEPT_EVERYONE -> AuthorizerSpec.AcceptsEveryone
        AuthorizerCLIChoice.WAITING_LIST -> AuthorizerSpec.WaitingList
        AuthorizerCLIChoice.OAUTH -> AuthorizerSpec.OAuthSpec(authorizerUrl!!)
      }
    }.toSet()
    // no explicit --auth choice: derive the authorizer from the other flags
    return authorizers.ifEmpty {
      // --no-auth gives AcceptsEveryone; auth on with publish off gives WaitingList; auth on with
      // publish on needs --authorizerUrl or fails with IllegalArgumentException.
      when {
        !hasAuth -> setOf(AuthorizerSpec.AcceptsEveryone)
        !publish -> setOf(AuthorizerSpec.WaitingList)
        else -> setOf(AuthorizerSpec.OAuthSpec(requireNotNull(authorizerUrl) { "No --authorizerUrl provided" }))
      }
    }
  }
}
