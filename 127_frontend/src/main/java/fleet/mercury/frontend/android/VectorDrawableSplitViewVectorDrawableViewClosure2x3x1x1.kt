package fleet.mercury.frontend.android

import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

// Runs the preview creation while the split view entity is alive.
internal class VectorDrawableSplitViewVectorDrawableViewClosure2x3x1x1(
    private val splitView: VectorDrawableSplitViewEntity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The preview is created inside withEntities for this split view entity.
        withEntities(splitView, body = CreatePreviewBlock(splitView))
    }
}
