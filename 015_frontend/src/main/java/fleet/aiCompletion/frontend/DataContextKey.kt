/*
 * Meta key holding the data map a suggestion was built from.
 */
package fleet.aiCompletion.frontend

import fleet.frontend.code.inlineCompletion.InlineCompletionMetaKey
import fleet.util.openmap.BoundedOpenMap

internal object DataContextKey : InlineCompletionMetaKey<BoundedOpenMap<AiCompletionData, Any>>
