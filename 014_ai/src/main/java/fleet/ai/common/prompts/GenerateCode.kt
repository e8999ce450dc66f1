/*
 * Builds code-generation and code-rewrite prompts that share one fixed system message. All
 * request-specific text, including the context callback, is handed to the user-prompt builders.
 */
package fleet.ai.common.prompts

import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

public suspend fun generateCodePrompt(
    prompt: String,
    fileName: String?,
    langName: String?,
    context: suspend (TokenCounter, Int) -> String
): Prompt {
    return prompt(actionModelId) {
        system("You are an expert AI programming assistant. You will help me with my tasks.")
        user(generateCodeUserPrompt(langName, fileName, prompt, context))
    }
}

/**
 * Differs from generateCodePrompt only by passing codeToRewrite. The context lambda is forwarded
 * without being called here.
 */
public suspend fun rewriteCodePrompt(
    prompt: String,
    fileName: String?,
    langName: String?,
    codeToRewrite: String,
    context: suspend (TokenCounter, Int) -> String
): Prompt {
    return prompt(actionModelId) {
        system("You are an expert AI programming assistant. You will help me with my tasks.")
        user(rewriteCodeUserPrompt(langName, fileName, codeToRewrite, prompt, context))
    }
}
