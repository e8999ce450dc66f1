package fleet.ship.desktop

import fleet.workspace.cli.WorkspaceCommand
import fleet.workspace.cli.enableSmartModeOption

/**
 * The arguments a local workspace is started with; options it does not know are kept as unknown
 * arguments.
 */
internal class LocalWorkspaceCommand : WorkspaceCommand() {
  internal val enableSmartMode by enableSmartModeOption
}
