/*
 * Draws the UI inspector window's content and switches the inspector off for the parent window
 * when this window is asked to close. Focus data names the action owner and exposes the FusApi
 * instance, and the theme's primary background fills the area. The current UI root and layout root
 * are read from shared state and passed to the layout and focus tabs. These sit alongside
 * test-tree, frame-rate, rendering, monitor and Skiko tabs.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import fleet.compose.foundation.focusData
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.reporting.fus.api.FusApi
import kotlin.Pair
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.ActionOwnerData
import elnovia.model.CommonDataKeys
import elnovia.ui.components.tabs.tabs
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.RenderPerfMetrics
import elnovia.ui.core.UIRoot
import elnovia.ui.events.windowSubscription
import elnovia.ui.withModifier
import elnovia.windowManagement.api.EventHandlerResult
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent

internal class UIInspectorUiInspectorClosure3x1(
    private val fusApi: FusApi,
    private val uiRootToLayoutRootPairThunk: State<Pair<UIRoot, LayoutNode>>,
    private val inspectorModel: UIInspectorModel,
    private val renderPerfMetrics: RenderPerfMetrics,
    private val pluginScope: PluginScope,
    private val parentWindow: WindowEntity
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(context: ElnoviaContext) {
        withModifier(context,
            Modifier
                .focusData {
                    put(
                        CommonDataKeys.actionOwnerData,
                        ActionOwnerData.ActionOwnerName("UI Inspector", true))
                    put(FleetDataKeys.fusApi, fusApi)
                }
                .background(getTheme(context).get(ThemeKeys.backgroundPrimary))
        ) {
            // Reading the State's value inside the composable lets this content pick up a new root
            // pair when the State changes; the root's focusRoot feeds both the focus and test-tree
            // tabs.
            val (uiRoot, layoutRoot) = uiRootToLayoutRootPairThunk.value

            // Each tab receives only what it inspects: the layout and focus tabs share
            // inspectorModel, the frame-rate charts read renderPerfMetrics, and the last three
            // take no inputs.
            val inspectorTabs = memo {
                listOf(
                    layoutTab(uiRoot, layoutRoot, inspectorModel),
                    focusTab(uiRoot.focusRoot, layoutRoot, inspectorModel),
                    testTreeTab(uiRoot.focusRoot),
                    fpsCharts(renderPerfMetrics),
                    renderingInfoTab(),
                    monitorsInfoTab(),
                    skikoStatsTab()
                )
            }
            tabs(inspectorTabs)
        }

        // Closing the inspector window turns the inspector off for the parent window.
        context.windowSubscription { event ->
            event.letIfIs(WindowEvent.CloseRequested) {
                // The flag change is queued through changeAsync on the plugin scope, so the
                // handler returns without waiting for it.
                pluginScope.changeAsync {
                    parentWindow.uiInspectorEnabled = false
                }

                // Handled is returned only for CloseRequested; any other event falls through the
                // elvis to Unhandled.
                EventHandlerResult.Handled
            } ?: EventHandlerResult.Unhandled
        }
    }
}
