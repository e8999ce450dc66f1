/*
 * Pairs a completion item flow with an optional anchor overriding the range end.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.protocol.code.completion.CompletionEvent
import kotlinx.coroutines.flow.Flow

data class XmlCompletionResult(val items: Flow<CompletionEvent>, val customOffset: Long? = null)
