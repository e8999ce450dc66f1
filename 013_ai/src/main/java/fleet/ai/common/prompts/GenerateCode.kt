/*
 * Builds two chat prompts for the smart actions model: one asks for new code at a `<caret>`
 * marker, the other for a rewrite of a given fragment. Both add the same system message, then a
 * user message that is computed only when a token counter and limit are supplied. The instruction
 * text is assembled first and its token count, plus a margin, is taken from the limit. Whatever
 * budget remains goes to the caller's context supplier, and a non-blank result is appended under a
 * CONTEXT heading.
 */
package fleet.ai.common.prompts

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.Prompt
import fleet.ai.common.TrimStrategy
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

suspend fun generateCodePrompt(
  prompt: String,
  fileName: String?,
  langName: String?,
  context: suspend (TokenCounter, Int) -> String
): Prompt = prompt(actionsSmartLlmModel) {
  system("You are an expert AI programming assistant. You will help me with my tasks.")
  // With a limit of 4000 and an instruction counted at 300 tokens, the context supplier is asked
  // for at most 3500 tokens.
  user { tokenCounter, limit ->
    val lang = langName ?: "any "
    // When the file name is null the note is empty, which leaves a blank line in the instruction.
    val fileNote = if (fileName != null) "This file is named `${fileName}`.\n" else ""
    val instruction = """
      Respond with a code snippet that solves the task without any explanation and do not use back quotes.
      DO NOT WRAP code snippet in the markdown code fence.
      Write code using $lang programming language.
      DO NOT COPY the source code. If possible, continue implementation from the CONTEXT.
      $fileNote
      You MUST write code INSTEAD of <caret> marker (it's not part of real code, it's only pointer).
      Return only code without additional comments and do not use back quotes!
      Your task is:
      $prompt.
    """.trimIndent()
    // The context gets whatever token budget is left after the instruction, minus a safety margin
    val trimmedContext = context(tokenCounter, limit - tokenCounter.count(instruction) - 200)
      .takeIf { it.isNotBlank() }
      ?.let { "\nHere's a CONTEXT declaration that surrounds the cursor:\n" + it }
      ?: ""
    val text = instruction + trimmedContext
    // The second value is the character length of the combined text, not a token count.
    TrimStrategy.TrimResult(text, text.length)
  }
}

/**
 * Uses the same budgeting as generateCodePrompt, but `codeToRewrite` is embedded verbatim in the
 * instruction. A long fragment therefore shrinks the token budget left for context.
 */
suspend fun rewriteCodePrompt(
  prompt: String,
  fileName: String?,
  langName: String?,
  codeToRewrite: String,
  context: suspend (TokenCounter, Int) -> String,
): Prompt = prompt(actionsSmartLlmModel) {
  system("You are an expert AI programming assistant. You will help me with my tasks.")
  user { tokenCounter, limit ->
    val lang = langName ?: "any "
    val fileNote = if (fileName != null) "This is a file named `${fileName}`.\n" else ""
    val instruction = """
      Respond with a code snippet that solves the problem without any explanation and do not use back quotes.
      DO NOT WRAP code snippet in the markdown code fence.
      Rewrite the code fragment using $lang programming language.
      DO NOT COPY the source code, if possible, REUSE implementations from the CONTEXT.
      FOCUS ON the task.
      $fileNote
      The previous code, which you need to rewrite was located in place of <caret> mark:
      $codeToRewrite
      You MUST write code INSTEAD of <caret> marker.
      Your TASK for rewriting the code is:
      $prompt
    """.trimIndent()
    // The context gets whatever token budget is left after the instruction, minus a safety margin
    val trimmedContext = context(tokenCounter, limit - tokenCounter.count(instruction) - 200)
      .takeIf { it.isNotBlank() }
      ?.let { "\nHere's a CONTEXT declaration that surrounds the cursor:\n" + it }
      ?: ""
    val text = instruction + trimmedContext
    TrimStrategy.TrimResult(text, text.length)
  }
}
