/*
 * Exposes an AI chat function that runs a shell command in a newly opened terminal tab and returns
 * what the terminal printed. runTerminalCommand calls executeCommandInTerminal, which opens the
 * tab through navigateToTerminal and waits for the tab's run node. It then attaches to that node,
 * writes the command followed by "exit" to stdin, and gathers the history lines streamed back.
 * buildTerminalCommand shapes every text before it is written.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.settings.aiSettingChatTerminalEnabled
import fleet.ai.frontend.settings.isChatFunctionsEnabled
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.AttachApi
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.settings.querySettingsKey
import fleet.common.topology.all
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.kernel.deprecatedUid
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import fleet.rpc.core.Blob
import kotlinx.coroutines.flow.flowOf
import kotlin.coroutines.cancellation.CancellationException

/**
 * True only when both the chat terminal setting and the general chat-functions setting are on.
 */
fun isChatTerminalEnabled(): Boolean = querySettingsKey(aiSettingChatTerminalEnabled) && isChatFunctionsEnabled()

val RunTerminalCommandFunction = AiFunction(
  "run_terminal_command",
  """
  Execute certain command in the local terminal.
  Call this function if you need to run a command.
  You MUST mention the exact command you are running in the response. Wrap it inside the Markdown code fence and set the language to `shell`.
  You MUST mention the exact output of the function call, including the special characters if any, without any modifications in your response in a Markdown code fence. In this case set the code fence language to just `text`.
  In case of the failed execution, report that something is broken in my local environment and show the output as a Markdown code fence with the language set to just `text`.
  """.trimIndent(),
  RunTerminalCommandFunctionArguments::class,
  ::runTerminalCommand,
)

internal suspend fun runTerminalCommand(arguments: RunTerminalCommandFunctionArguments): String {
  val commandLog = executeCommandInTerminal(arguments.command)
  // An empty but non-null log still gives an empty text fence, not the failure message.
  return if (commandLog != null) """
  |The result of execution is:
  |```text
  |$commandLog
  |```
  """.trimMargin()
  else """
  Failed to execute the provided command. The output was `null`.
  """.trimIndent()
}

/**
 * Expects that terminal is ready and fails if not.
 * @throws IllegalStateException if terminal is not yet ready.
 * @see navigateToTerminal
 */
private suspend fun executeCommandInTerminal(command: String): String? {
  // Throws IllegalStateException when there is no shared project root or the opened view is not a
  // terminal tab.
  val terminalTabEntity = checkNotNull(navigateToTerminal()?.userEntity as? TerminalTabEntity)

  // single() throws unless exactly one AttachApi is available.
  val attachApi = all(AttachApi).single().api
  // Suspends until the new tab's run task has a run node to attach to.
  val runNodeEntity = waitForNotNull { terminalTabEntity.runTaskRequestEntity.runNodeEntity }
  val output = arrayListOf<String>()

  // Failures yield null. A cancellation, as when the run node is deleted once the shell exits, returns the
  // output collected so far.
  runCatching {
    withEntities(runNodeEntity) {
      // "exit\n" also goes through buildTerminalCommand: its lines are "exit" and a blank one, so
      // the blank is dropped and "exit\n" is sent.
      val stdin = flowOf(
        StdinCommand(Blob(buildTerminalCommand(command).toByteArray())),
        StdinCommand(Blob(buildTerminalCommand("exit\n").toByteArray())),
      )

      val result = attachApi.attach(runNodeEntity.deprecatedUid(), stdin, lastTimestamp = 0)

      result.collect { commands ->
        commands.filterIsInstance<TerminalCommand.AppendHistory>().forEach {
          // One history entry can hold several lines, so it is split to keep one list element per
          // line.
          output.addAll(it.line.text().lines())
        }
      }
    }
  }.onFailure { if (it !is CancellationException) return null }

  return output.joinToString(separator = "\n")
}

/**
 * Converts natural language command into the one which can be sent as an input to the command line.
 * Comment and blank lines are dropped; several remaining lines are grouped into a `{ ... }` block.
 */
internal fun buildTerminalCommand(text: String): String {
  // Only lines starting with "#" at column 0 are dropped. For example, "# list\nls\n\npwd" gives
  // "{ ls\npwd\n}\n", "ls" gives "ls\n", and empty input gives just "\n".
  val commands = text.lines().filterNot { it.startsWith("#") || it.isBlank() }
  return (if (commands.size > 1) commands.joinToString(separator = "\n", prefix = "{ ", postfix = "\n}")
  else commands.joinToString(separator = ";")) + "\n"
}

private suspend fun navigateToTerminal(): ViewEntity<TerminalLocation>? {
  // With no shared project root this returns null, and the caller's checkNotNull then throws.
  val sharedProjectRootEntity = SharedProjectRootEntity.all().firstOrNull() ?: return null
  // Opens a new terminal rooted at the project root in the last focused window.
  return navigate(
    terminalViewTypeId,
    TerminalLocation.New(sharedProjectRootEntity.fileAddress),
    showOpts = ShowOpts(false, window = lastFocusedWindow()),
  )
}
