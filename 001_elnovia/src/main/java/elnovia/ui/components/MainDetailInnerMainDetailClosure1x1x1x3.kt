/*
 * Shows a detail pane for the currently selected main item, or centered empty-state text when
 * nothing is selected. While an item is selected, a first effect keyed on that item gets the
 * one-slot shared flow, the item and the navigation callback. The flow is throttled to its latest
 * value every 300 ms and collected as state. A second effect, keyed on each collected value, gets
 * the preview and loading-flag states. Rendering reads only those two states.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.elnoviaCollectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.Delayed
import fleet.util.async.throttleLatest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import elnovia.ElnoviaContext
import elnovia.scope
import kotlin.time.Duration.Companion.milliseconds

internal class MainDetailInnerMainDetailClosure1x1x1x3<T, U>(
    private val getSelectedMainItem: ElnoviaContext.() -> T?,
    private val emptyStateText: String,
    private val navigateDetailItem: ElnoviaContext.(T) -> Unit,
    private val detailContent: ElnoviaContext.(t: T, args: U?) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(second: ElnoviaContext) {
        with(second) {
            // Replay of one keeps the most recent pair for a collector that subscribes after the
            // emission.
            val previewFlowInternal = remember { MutableSharedFlow<Pair<T?, U?>>(1) }
            val previewFlow = remember {
                // Remembered so recomposition reuses one throttled flow instead of restarting
                // collection.
                previewFlowInternal.throttleLatest(300.milliseconds)
            }
            // Holds null to null until the throttled flow first emits.
            val previewFlowState = previewFlow.elnoviaCollectAsState(this, CompletableDeferred(null to null))
            val previewState = remember { mutableStateOf<Pair<T?, U?>>(null to null) }
            // null until the first navigation result decides whether a loading phase is needed
            val showLoading = remember { mutableStateOf<Boolean?>(null) }

            val item = getSelectedMainItem()
            if (item != null) {
                // Keyed on the item, so selecting another item restarts this effect.
                LaunchedEffect(item, MainDetailInnerMainDetailClosure1x1x1x3x1(previewFlowInternal, item, navigateDetailItem))
                // Reruns once per distinct throttled value reaching the collected state.
                LaunchedEffect(
                    previewFlowState.value,
                    MainDetailInnerMainDetailClosure1x1x1x3x2(
                        navigateDetailItem,
                        previewFlowState,
                        previewState,
                        showLoading
                    )
                )
                // Nothing is drawn until the preview holds a non-null detail.
                previewState.value.first?.let { detail ->
                    when (showLoading.value) {
                        // Only an explicit true delays the content; null and false render it at
                        // once.
                        true -> Delayed(
                            content = MainDetailInnerMainDetailClosure1x1x1x3x3x1(detail, detailContent, previewState),
                            contentIn = MainDetailInnerMainDetailClosure1x1x1x3x3x2,
                        )

                        else -> scope(detail) { detailContent(detail, previewState.value.second) }
                    }
                }
            } else {
                Box(
                    contentAlignment = Alignment.Center,
                    content = MainDetailInnerMainDetailClosure1x1x1x3x4(emptyStateText)
                )
            }
        }
    }
}
