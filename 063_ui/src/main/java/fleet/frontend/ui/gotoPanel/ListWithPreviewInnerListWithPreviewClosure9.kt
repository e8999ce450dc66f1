/*
 * Suspending callback that resolves navigation parameters for an item, navigates to them in a
 * fixed window, and appends the opened view to the shared preview state so the cleanup closure can
 * delete it later.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.MutableState
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import elnovia.ClosureContext

// Opens the item in the given window and remembers the resulting view as a preview.
internal class ListWithPreviewInnerListWithPreviewClosure9(private val actualNavFn: suspend (ClosureContext, Any?) -> NavigationParameters, private val window: WindowEntity, private val previewState: MutableState<List<ViewEntity<*>>>) :
    suspend (Any?) -> ViewEntity<*> {
  override suspend operator fun invoke(currentItem: Any?): ViewEntity<*> {
    // navigate returns a nullable view, and the !! makes a null result throw NullPointerException
    // instead of being recorded.
    val tab = navigate(actualNavFn(ClosureContext, currentItem), ShowOpts(false, window = window))!!
    // The list is replaced by a new one with the tab appended, which writes a new value to the
    // state.
    previewState.value += tab
    return tab
  }

}
