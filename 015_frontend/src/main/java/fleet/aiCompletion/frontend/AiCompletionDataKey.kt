/*
 * Sealed, so keys can only be declared in this module and package.
 */
package fleet.aiCompletion.frontend

import fleet.util.openmap.Key

sealed interface AiCompletionDataKey<T> : Key<T, AiCompletionData>
