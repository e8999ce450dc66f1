/*
 * Parses arguments into a workspace command, and returns a help request as trimmed help text
 * instead of letting the exception propagate.
 */
package fleet.workspace.cli

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.core.PrintHelpMessage

fun <T : WorkspaceCommand> T.safelyParse(args: List<String>): ParseResult<T> =
  try {
    parse(args)
    // Unknown arguments don't make parsing fail; they are only logged and then ignored.
    if (unknownArguments.isNotEmpty()) {
      WorkspaceCLIParsers.logger.info { "Workspace was given some unknown options that will be ignored: '${unknownArguments.joinToString(" ")}'" }
    }
    ParseResult.ParsedCommand(this)
  }
  catch (e: PrintHelpMessage) {
    // Drop the first three lines of the help message
    val help = getFormattedHelp().orEmpty().lines().drop(3).joinToString("\n")
    ParseResult.CommandHelp(help)
  }
