/*
 * Defines an AI chat function that runs one git command in a workspace repository, chosen by its
 * worktree path. The handler finds the matching repository, drops a leading "git" from the
 * command, splits the rest into arguments while respecting quotes, and runs it through withGit in
 * that worktree. The exit code and output are returned as text. A missing worktree or a null
 * result from withGit is also reported as a text message. gitUsagePrompt supplies the model with
 * usage rules and the repository context.
 */
package fleet.ai.frontend.functions

import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.settings.aiSettingGitEnabled
import fleet.ai.frontend.settings.isChatFunctionsEnabled
import fleet.common.settings.querySettingsKey
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.withGit
import fleet.git.frontend.worktree

val RunGitCommandFunctionName = "run_git_command"
val RunGitCommandFunction =
  AiFunction(
    name = RunGitCommandFunctionName,
    description =
      """
      |Call this function if you need to run a git command.
      |You MUST provide short motivation part for running this command.
      |In case of the failed execution, report human readable error.
      """
        .trimMargin(),
    parameters = RunGitCommandFunctionArguments::class,
  ) {
    runGitCommand(it)
  }

/**
 * Both settings must be on; the chat-functions check runs only when the git setting is on.
 */
fun isChatGitEnabled() = aiSettingGitEnabled.querySettingsKey() && isChatFunctionsEnabled()

private suspend fun runGitCommand(args: RunGitCommandFunctionArguments): String {
  // The repository is matched by its worktree path joined with joinToString's default separator,
  // the same form gitUsagePrompt lists, so the model can copy a path from the prompt verbatim.
  val gitRoot =
    RepositoryEntity.all().find { it.worktree.path.joinToString() == args.gitWorktreePath }
      ?: return "No git worktree found in the workspace ${args.gitWorktreePath}"

  val result = executeGitCommand(args, gitRoot)

  return """
  |The result of the execution is:
  |$result
  """
    .trimMargin()
}

/**
 * Yields the exit code followed by the combined output, or a fixed failure message when withGit
 * returns null.
 */
private suspend fun executeGitCommand(
  args: RunGitCommandFunctionArguments,
  gitRoot: RepositoryEntity,
) =
  withGit(gitRoot, "AI git command") {
      // Only a literal leading "git" is dropped, so "git log -n 1" becomes "log -n 1" and splits
      // into the subcommand "log" plus the arguments "-n" and "1".
      val exec = splitCommand(args.command.removePrefix("git").trim())
      it.exec(
        command = exec.first(),
        arguments = exec.drop(1),
        workDirectory = gitRoot.worktree,
      )
    }
    ?.let { "Exit code: ${it.exitCode}.\n${it.combinedOutput(eof = true)}" }
    ?: "Failed to run git"

// Splits on whitespace; text inside single or double quotes is kept as one argument.
private fun splitCommand(command: String): List<String> {
  // Carries the quote character that opened the current quoted span, or null outside quotes.
  data class QuotedChar(val quote: Char?)

  val res = mutableListOf<String>()
  val stringBuilder = StringBuilder()
  command.fold(QuotedChar(null)) { quotedChar, char ->
    when {
      quotedChar.quote == null &&
        (char == '\'' || char == '"') -> QuotedChar(char)
      // A closing quote always emits the buffer, so "" yields an empty argument, and text just
      // before the opening quote joins it: a"b c" gives "ab c".
      char == quotedChar.quote -> {
        res.add(stringBuilder.toString())
        stringBuilder.clear()
        QuotedChar(null)
      }
      // Inside quotes, whitespace and the other kind of quote are kept literally.
      quotedChar.quote != null -> {
        stringBuilder.append(char)
        quotedChar
      }
      char.isWhitespace() -> {
        if (stringBuilder.isNotEmpty()) {
          res.add(stringBuilder.toString())
          stringBuilder.clear()
        }
        quotedChar
      }
      else -> {
        stringBuilder.append(char)
        quotedChar
      }
    }
  }
  // Flushes the last word; an unclosed quote ends up here as one argument holding the rest of the
  // text.
  if (stringBuilder.isNotEmpty()) {
    res.add(stringBuilder.toString())
  }
  return res
}

/**
 * The context lists each repository's user email, printed as null when no git user is set, and its
 * worktree path.
 */
fun gitUsagePrompt() =
  """
  |# Tool instructions '$RunGitCommandFunctionName':
  |ALWAYS follow best practices for git usage:
  |ALWAYS analyse all(new/deleted/modified/unstaged) diff in worktree before committing, until user asks something different.
  |ALWAYS assume that repository is large and have a lot of authors and contributors.
  |
  |## Commiting rules:
  |1. ALWAYS check several of my commits messages to get commit message format and style, use it for all future commits.
  |2. ALWAYS analyse files diff changes step-by-step to understand meaning of MAIN purpose of changes to write better commit message.
  |3. ALWAYS provide commit message that describes task that user solved instead of describing code changes.
  |4. ALWAYS make several commits for changes that seems belonging to different tasks.
  |5. ALWAYS stage changes by default to commit DO NOT ask user about it until he asks something different.
  |
  |## Merging rules:
  |1. ALWAYS check for git config to get default merging strategy.
  |
  |## Common rules:
  |1. DO NOT suggest to review changes to user.
  |2. ALWAYS consider 'my' or 'mine' as related to user personal changes.
  |3. ALWAYS ask questions with several answers invoking 'question_user' tool with correct arguments.
  |4. PREFER calling 'run_git_command' tool over 'run_terminal_command' with git.
  |
  |## Context:
  |${RepositoryEntity.all().joinToString("\n|") {
    "current user email:${it.gitUser?.email}\n|" +
    "worktree:${it.worktree.path.joinToString()}"
    }}
  """
    .trimMargin()
