/*
 * Fills a prompt that asks the model to merge a code snippet into a file's content and reply with
 * only the resulting file text.
 */
package fleet.ai.frontend.editor

import fleet.ai.common.PromptBuilder
import fleet.ai.common.TrimStrategy
import fleet.ai.common.system
import fleet.ai.common.user

internal class AiApplierApplySnippetToEditorActionNewEditorContentClosure1x1x1x1x2x1x1x1x1(
  private val snippetContent: String,
  private val editorContent: String,
) : (PromptBuilder) -> Unit {
  override fun invoke(prompt: PromptBuilder) {
    prompt.system("You are an expert AI programming assistant. You will help me with my tasks.")
    // The two lambda parameters are ignored; the message is built only from the snippet and editor
    // content captured at construction.
    prompt.user { _, _ ->
      val instruction = buildString {
        append("Apply code snippet to the file.")
        append("Your answer must contain ONLY the content.")
        append('\n')
        append("Do not provide additional explanations or use back quotes / markdown code fences.")
        append('\n')
        append("Do not add indentation to the documentation comment.")
        append('\n')
        append("Do not continue the documentation comment with the code snippet, new line or something else.")
        append('\n')
        append("DO NOT INCLUDE ANY CHARACTER BEFORE OR AFTER THE FILE CONTENT IN YOUR RESPONSE.")
        append('\n')
        append('\n')
        // Labelled sections give the snippet, then the file, then an empty answer slot, each
        // separated by blank lines.
        append("Your snippet:")
        append('\n')
        append(snippetContent)
        append('\n')
        append('\n')
        append("Your file:")
        append('\n')
        append(editorContent)
        append('\n')
        append('\n')
        append("Your answer:")
        append('\n')
        append('\n')
      }

      // The result carries the complete instruction together with its full character count.
      TrimStrategy.TrimResult(instruction, instruction.length)
    }
  }
}
