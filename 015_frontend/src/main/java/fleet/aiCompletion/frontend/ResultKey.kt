/*
 * Declares a file-private inline-completion metadata key that holds a String.
 */
package fleet.aiCompletion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

private object ResultKey : InlineCompletionMetaKey<String>
