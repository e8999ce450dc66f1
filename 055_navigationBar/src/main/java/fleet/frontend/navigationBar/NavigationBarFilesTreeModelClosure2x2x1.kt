package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope
import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope

/**
 * Opens the file confirmed in the popup's tree in the window of the bar and hands the focus back to the editor; a
 * folder confirmed there is not opened (the tree opens it in place).
 */
internal class NavigationBarFilesTreeModelClosure2x2x1(
  private val fileAddress: FileAddress,
  private val window: WindowEntity,
  private val notDirectory: Boolean,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val handlerScope: HandlerScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (!notDirectory) return
    navigate(fileAddress, showOpts = ShowOpts(window = window))
    requestEditorFocus(handlerScope)
  }
}
