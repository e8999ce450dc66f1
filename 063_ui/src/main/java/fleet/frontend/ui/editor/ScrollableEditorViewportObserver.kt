package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState

import elnovia.ui.components.editor.EditorViewport

// Forwards viewport changes to the original observer and mirrors them into viewportState.
internal fun ScrollableEditorViewportObserver(
    originalObserver: ((EditorViewport, Any) -> Unit)?,
    viewportState: MutableState<EditorViewport?>
): (EditorViewport, Any) -> Unit = { viewport, source ->
    originalObserver?.invoke(viewport, source)
    viewportState.value = viewport
}
