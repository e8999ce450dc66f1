/*
 * Returns ScrollState.empty() on every call; the object itself holds no state.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object GalleryDiffViewGalleryExtVerticalScrollStateClosure1x2x1x1 : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
