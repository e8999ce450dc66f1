/*
 * Base for workspace CLI commands: unknown options are kept as arguments, help is drawn 250
 * columns wide, and run does nothing by default.
 */
package fleet.workspace.cli

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.context
import com.github.ajalt.clikt.output.MordantHelpFormatter
import com.github.ajalt.mordant.terminal.Terminal

abstract class WorkspaceCommand : CliktCommand(treatUnknownOptionsAsArgs = true) {
  init {
    context {
      terminal = Terminal(width = 250)
      helpFormatter = { MordantHelpFormatter(it) }
    }
  }

  internal val unknownArguments: List<String> by unknownArgumentsOption

  override fun run() {
  }
}
