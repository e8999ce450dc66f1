/*
 * Builds the action presenter that shows the clangd log: the window is declared as a required key,
 * and the callback launches a coroutine that reuses the first existing log entity or creates one
 * in a change, navigates to its presentation location in that window, then keeps observing a query
 * on that log.
 */
package fleet.language.cpp

import fleet.common.document.location
import fleet.cpp.common.ClangdLogEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.change
import fleet.kernel.queryAsFlow
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object ClangdActionsShowClangdToolWindowClosure : (ActionBuilder) -> Presenter {
    override fun invoke(builder: ActionBuilder): Presenter {
        val window = builder.required(FleetDataKeys.window)
        return builder.callback {
            coroutineScope.launch {
                // Reuse the existing log entity, or create one if there is none yet
                val log = ClangdLogEntity.all().firstOrNull() ?: change(ClangdActionsShowClangdToolWindowLogEntityClosure1x1x1x1)
                val params = log.presentation.location().toNavigationParams(name = "Clangd Log")
                val windowToShowOpts = ShowOpts(window = this@callback.getValue(window))
                navigate(params, windowToShowOpts)
                // conflate keeps only the newest query result and sample passes on at most one
                // every 3 seconds; collectLatest cancels an unfinished handler once a newer value
                // arrives.
                queryAsFlow(ClangdActionsShowClangdToolWindowClosure1x1x1x1(log)).conflate().sample(3.toDuration(DurationUnit.SECONDS)).collectLatest(ClangdActionsShowClangdToolWindowClosure1x1x1x2(log))
            }
        }
    }
}
