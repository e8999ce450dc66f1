/*
 * Binds the OpenInTab trigger to an action that closes the goto dialog, launches navigation to the
 * file symbols view in the last focused window, and stops the trigger there.
 */
package fleet.frontend.lang.symbols

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.layout.closeDialogAction
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.model.Propagate
import elnovia.model.performAction

internal object GotoFileSymbolProviderResultContentClosure1x1 : (ActionBuilder) -> Presenter {
    override fun invoke(buildAction: ActionBuilder): Presenter {
        // The trigger is set on the builder before the callback, so the returned presenter carries
        // both.
        buildAction.shortcut(CommonTrigger.OpenInTab)
        return buildAction.callback {
            performAction(closeDialogAction)
            // the dialog is closed first, then the file symbols view is opened in the last focused window
            coroutineScope.launch {
                navigate(
                    fileSymbolsViewTypeId,
                    Unit,
                    ShowOpts(targetWindow = lastFocusedWindow()),
                )
            }
            // Returned straight after launching, without waiting for navigation, so the trigger
            // goes no further.
            Propagate.STOP
        }
    }
}
