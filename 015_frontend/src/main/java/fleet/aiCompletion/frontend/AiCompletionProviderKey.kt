package fleet.aiCompletion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey

/**
 * Inline completion meta key typed to carry an AiCompletionProviderEntity.
 */
internal object AiCompletionProviderKey : InlineCompletionMetaKey<AiCompletionProviderEntity>
