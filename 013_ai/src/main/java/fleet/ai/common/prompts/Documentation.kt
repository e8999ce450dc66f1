/*
 * Builds a documentation-generation prompt made of a fixed system message and a user message whose
 * instructions vary with the language, the target name and any existing comment to rewrite. The
 * instruction text is built first and its tokens are counted. Only the budget left over is handed
 * to the caller's context callback, so the surrounding code fills whatever room the instructions
 * leave. A blank context adds no context section at all.
 */
package fleet.ai.common.prompts

import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

import fleet.ai.common.TrimStrategy

/**
 * context is a suspend lambda with a TokenCounter receiver; it is passed the number of tokens
 * still free and returns the surrounding text to include.
 */
suspend fun generateDocumentationPrompt(
    objectName: String?,
    langName: String?,
    documentationToRewrite: String?,
    context: suspend TokenCounter.(tokensAvailable: Int) -> String,
): Prompt {
    // The model is actionsSmartLlmModel, the same model whose context window sizes the
    // ask-about-code context.
    return prompt(model = actionsSmartLlmModel) {
        system("You are an expert AI programming assistant. You will help me with my tasks.")
        user { tokenCounter, maxTokens ->
            buildString {
                append("Generate documentation for the provided code snippet")
                // Without a language name, the opening sentence ends with a plain period.
                if (langName != null) {
                    append(", written in $langName programming language.").appendLine()
                } else {
                    append(".").appendLine()
                }
                append("Your answer must contain ONLY the documentation comment.").appendLine()
                append("Do not provide additional explanations or use back quotes / markdown code fences.").appendLine()
                append("Do not add indentation to the documentation comment.").appendLine()
                append("Do not continue the documentation comment with the code snippet, new line or something else.").appendLine()
                append("DO NOT INCLUDE ANY CHARACTER BEFORE OR AFTER THE DOCUMENTATION COMMENT IN YOUR RESPONSE.").appendLine()
                // The focus line is left out when objectName is null.
                if (objectName != null) {
                    append("Your main focus should be on $objectName, and not its inner entities.").appendLine()
                }
                // A null langName falls back to the wording "the given" here and "the respective"
                // in the next line.
                append("Use the appropriate COMMENTING SYNTAX for ${langName ?: "the given"} programming language - this includes SINGLE LINE, MULTI-LINE and DOCSTRINGS as needed.").appendLine()
                append("The documentation comment should include COMMENT SYMBOLS corresponding with ${langName ?: "the respective"} language.").appendLine()
                append("Each line of documentation SHOULD NOT EXCEED 150 characters for readability.").appendLine()
                append("To PREVENT LONG LINES, start a new line where necessary for ease of reading.").appendLine()
                append("You MUST write the documentation comment INSTEAD of <caret> marker (it's not part of real code, it's only pointer).").appendLine()
                append("The code snippet, which you need to document is located right after the <caret> mark.").appendLine()
                // The existing documentation is pasted verbatim so the model rewrites it; a null
                // value skips this section.
                if (documentationToRewrite != null) {
                    append("The previous documentation comment, which you need to rewrite was located in place of <caret> mark:").appendLine()
                    append(documentationToRewrite).appendLine()
                }
            }.let { str ->
                val trimmedContext = tokenCounter.context(maxTokens - tokenCounter.count(str) - 200).let { ctx ->
                    if (ctx.isBlank()) {
                        ""
                    } else {
                        "\nHere's a CONTEXT declaration that surrounds the cursor:\n" + ctx
                    }
                }

                // Budget example: with maxTokens 4000 and instructions counting 300 tokens,
                // context is offered 3500 tokens. The context heading added above is not counted
                // against that budget. TrimResult receives the character length of the joined
                // text, not a token count.
                val text = str + trimmedContext
                TrimStrategy.TrimResult(text, text.length)
            }
        }
    }
}
