package fleet.ship

import fleet.common.AuthorizerSpec
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.productionLobbyAddress
import fleet.workspace.cli.ParseResult
import fleet.workspace.cli.safelyParse
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertIs

class WorkspaceServerCommandTest {
  private fun parse(vararg args: String): WorkspaceServerCommand =
    assertIs<ParseResult.ParsedCommand<WorkspaceServerCommand>>(WorkspaceServerCommand().safelyParse(args.toList())).command

  @Test
  fun lobbyOptionGivesLobbyAddressAndDefaultsToProduction() {
    assertEquals(LobbyAddress("https://lobby.example"), parse("--lobby", "https://lobby.example").lobby)
    assertEquals(productionLobbyAddress, parse().lobby)
  }

  @Test
  fun authorizersFollowAuthChoicesOrTheOtherFlags() {
    assertEquals(setOf(AuthorizerSpec.AcceptsEveryone), parse("--auth", "ACCEPT-EVERYONE").getAuthorizers())
    assertEquals(setOf(AuthorizerSpec.AcceptsEveryone), parse("--no-auth").getAuthorizers())
    assertEquals(setOf(AuthorizerSpec.WaitingList), parse("--no-publish").getAuthorizers())
    assertFailsWith<IllegalArgumentException> { parse("--auth", "oauth").getAuthorizers() }
  }
}
