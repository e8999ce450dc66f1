/*
 * Builds a fixed prompt that asks a model to name an existing directory under the project root for
 * a test of the given source file. The class is itself a suspend function value taking a token
 * counter and a token limit, so callers invoke an instance directly to get a
 * TrimStrategy.TrimResult.
 */
package fleet.ai.frontend.testspark.api

import ai.grazie.model.nlp.encoder.TokenCounter
import fleet.ai.common.TrimStrategy

/**
 * Both paths are stored exactly as given and inserted verbatim into the prompt, with no
 * normalization or check that they exist.
 */
internal class PromptsTestDirectoryPromptClosure2x1(
    private val fullRootPath: String,
    private val fullDocumentPath: String,
) : suspend (TokenCounter, Int) -> TrimStrategy.TrimResult {
    // The token counter and budget are ignored; the prompt is always returned untrimmed.
    override suspend fun invoke(
        tokenCounter: TokenCounter,
        maxTokens: Int,
    ): TrimStrategy.TrimResult {
        // trimIndent removes the blank first and last lines and strips the smallest common indent
        // (eight spaces here), so nested list items keep their extra three spaces.
        val trimmedPrompt = """
        ## Determine the Ideal Test Directory Location:
        
        Your task is to suggest the most appropriate directory within the project to place a test file for a given source file.
        
        ### Provided Information:
        * **Project Root Directory:** `$fullRootPath`
        * **Source File Path:** `$fullDocumentPath`
        
        ### Constraints and Guidelines:
        1. **Output Requirement:**
           * Provide only the directory path as plain text.
        2. **Location Constraints:**
           * The suggested directory **must** be within the project root directory (`$fullRootPath`).
           * The suggested directory **must** be an existing directory within the provided project structure. **Do not suggest creating a new directory.**
        3. **Path Validity:**
           * The directory path must be machine-ready, including a leading '/' (slash) for absolute paths (e.g., `/Users/SomeUser/work`).
        4. **Structural Logic:**
           * The directory structure should logically reflect the location of the source file (`$fullDocumentPath`).
        5. **Common Testing Conventions:**
           * Consider common testing directory structures and conventions (e.g., `tests`, `__tests__`, `test`, etc.) in your suggestion.
        6. **Special Characters:**
           * Avoid using the tilde (`~`) character in your response unless it is explicitly part of the given paths.
        
        ### Important:
        * Return only the directory path as plain text without any explanations.
      """.trimIndent()
        // The second argument is the prompt's character count (UTF-16 chars), not a token count,
        // because tokenCounter is never consulted.
        return TrimStrategy.TrimResult(trimmedPrompt, trimmedPrompt.length)
    }
}
