package fleet.plugins.dotnet.frontend.features.proj

import fleet.protocol.code.completion.CompletionEvent
import kotlinx.coroutines.flow.emptyFlow

/** The completion result that offers nothing. */
internal val noXmlCompletion: XmlCompletionResult = XmlCompletionResult(emptyFlow<CompletionEvent>(), customOffset = null)
