package fleet.workspace.cli

/**
 * The result of parsing a command, which can either be a help request or a command.
 */
sealed class ParseResult<T : WorkspaceCommand> {
  /**
   * Carries the receiver itself, now filled with parsed option values.
   */
  class ParsedCommand<T : WorkspaceCommand>(val command: T) : ParseResult<T>()
  /**
   * Holds help text ready to print; no command is produced.
   */
  class CommandHelp<T : WorkspaceCommand>(val formattedHelp: String) : ParseResult<T>()
}
