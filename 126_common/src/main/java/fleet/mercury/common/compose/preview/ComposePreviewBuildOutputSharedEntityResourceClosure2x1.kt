/*
 * Adapts an entity callback into a block that takes a scope: the scope is ignored, and cc gets the
 * stored entity and returns its result.
 */
package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.Entity
import kotlinx.coroutines.CoroutineScope

internal class ComposePreviewBuildOutputSharedEntityResourceClosure2x1<E : Entity, T>(
    private val cc: suspend (E) -> T,
    private val sharedEntity: E,
) : suspend (CoroutineScope) -> T {
    override suspend fun invoke(scope: CoroutineScope): T =
        cc(sharedEntity)
}
