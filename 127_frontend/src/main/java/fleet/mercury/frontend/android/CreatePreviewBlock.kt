package fleet.mercury.frontend.android

import kotlinx.coroutines.CoroutineScope

// Creates the vector drawable preview for the split view.
internal class CreatePreviewBlock(
    private val splitView: VectorDrawableSplitViewEntity,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is unused; creation runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        createVectorDrawablePreview(splitView)
    }
}
