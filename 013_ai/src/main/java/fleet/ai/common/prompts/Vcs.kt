/*
 * Builds LLM prompts for two version-control tasks: explaining commits from their diff lines, and
 * summarizing a list of commits from their messages. Each prompt pairs a fixed system instruction
 * with user content. Diff lines pass through trimDiff to drop git header lines, and each commit is
 * rendered by getPretty. An empty commit list skips the builder and yields a Prompt with no
 * messages.
 */
package fleet.ai.common.prompts

import ai.grazie.model.llm.profile.LLMProfileID
import fleet.ai.common.Prompt
import fleet.ai.common.PromptBuilder
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.getTimestamp

suspend fun explainCommitPrompt(model: LLMProfileID, oids: List<String>, diff: List<String>): Prompt = prompt(model) {
  // The wording turns plural only when more than one id is given, so an empty or single-element
  // list both read "this commit".
  system(
    """
    You are an experienced software developer who can help me understand a commit.
    Explain ${if (oids.size > 1) "these commits" else "this commit"}.
    Do not mention filenames.
    Ignore any changes to imports and requires.
    Keep the explanation under five sentences.
    Don't explain changes in test files.
  """.trimIndent()
  )
  // The filtered diff lines are handed over as they are, each line mapped to itself.
  user(
    diff.trimDiff()
  ) { it }
}

suspend fun generateUpdateSummaryPrompt(
  model: LLMProfileID, commits: List<VcsCommit>
): Prompt =
  if (commits.isNotEmpty()) {
    prompt(model) {
      system(
        """Your task is to generate a well-read summary of changes made in the project.
The paragraph should have less than 10 sentences and less than 300 words.
Don't mention commit authors or dates unless explicitly asked to do so.
Summarize the following commit messages."""
      )
      user(commits) { it.getPretty() }
    }
  } else {
    // A prompt with no messages, so callers must handle it rather than expect a summary.
    Prompt(model, emptyList())
  } //TODO think how to handle empty prompts better?

private fun VcsCommit.getPretty(): String = """
    Hash: ${oid.oid}
    Author: ${meta.author.name} <${meta.author.email}>
    Date: ${meta.getTimestamp()}
    Subject: ${meta.subject}
    Body: ```${meta.body.trim()}```
  """.trimIndent()

private fun List<String>.trimDiff(): List<String> =
  this.filterNot {
    // Drops only git's file and index header lines, so for ["diff --git a/x b/x", "index 1..2",
    // "--- a/x", "+foo"] the result is ["--- a/x", "+foo"].
    it.startsWith("diff --git ") || it.startsWith("index ")
  }
