package fleet.aiCompletion.frontend

import fleet.util.openmap.Key

/**
 * Key of an open map attached to [AiCompletionSuggestion].
 */
interface AiCompletionMetaKey<T> : Key<T, AiCompletionSuggestion>
