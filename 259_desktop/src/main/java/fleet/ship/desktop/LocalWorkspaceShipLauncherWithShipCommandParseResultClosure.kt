/*
 * Each invoke parses the args from the transient ship params into a new LocalWorkspaceCommand and
 * returns the ParseResult from safelyParse rather than a command.
 */
package fleet.ship.desktop

import fleet.dock.connectors.args
import fleet.workspace.cli.ParseResult
import fleet.workspace.cli.safelyParse

internal class LocalWorkspaceShipLauncherWithShipCommandParseResultClosure(
  private val transientShipParams: Map<String, Any?>,
) : () -> ParseResult<LocalWorkspaceCommand> {
  override fun invoke(): ParseResult<LocalWorkspaceCommand> {
    return LocalWorkspaceCommand().safelyParse(
      transientShipParams.args)
  }
}
