/*
 * Builds a documentation prompt for the current action model: a fixed system message, then a user
 * message from a closure given the context provider, language, object name and existing
 * documentation.
 */
package fleet.ai.common.prompts

import ai.grazie.model.nlp.encoder.TokenCounter

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user

suspend fun generateDocumentationPrompt(
  objectName: String?,
  langName: String?,
  documentationToRewrite: String?,
  context: suspend (TokenCounter, Int) -> String,
): Prompt {
  return prompt(getActionModelId()) {
    system("You are an expert AI programming assistant. You will help me with my tasks.")
    user(DocumentationGenerateDocumentationPromptClosure2x1(context, langName, objectName, documentationToRewrite))
  }
}
