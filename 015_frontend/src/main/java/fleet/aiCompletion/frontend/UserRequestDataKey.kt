/*
 * Declares a file-private inline-completion metadata key holding
 * AiCompletionReports.UserRequestData.
 */
package fleet.aiCompletion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

private object UserRequestDataKey : InlineCompletionMetaKey<AiCompletionReports.UserRequestData>
