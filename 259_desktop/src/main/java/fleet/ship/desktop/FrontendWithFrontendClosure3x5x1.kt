/*
 * Builds the composable root for a frontend window: given an ElnoviaContext, it turns the captured
 * workspace values into composition locals and renders the kernel-bound content beneath them.
 * Inside invoke, the plugin scope is looked up and the optional latency inputs are adapted to
 * non-null forms. Everything is then handed to one CompositionLocalProvider call, so the content
 * sees all locals together. The caller-supplied locals and test-data values are appended after the
 * fixed entries.
 */
package fleet.ship.desktop

import androidx.compose.runtime.Composable

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.platform.localFileManager
import fleet.compose.theme.localAnalytics
import fleet.compose.theme.localPreferredRenderingApi
import fleet.compose.theme.localResourceReader
import fleet.compose.theme.localTheme
import fleet.compose.theme.text.localTextMatching
import fleet.dock.api.SelectedThemeState
import fleet.dock.connectors.Skeleton
import fleet.frontend.fus.FleetWorkspaceAnalytics
import fleet.frontend.localPluginScope
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.components.withMdc
import fleet.frontend.ui.fus.localFusApiNoria
import fleet.frontend.ui.layout.window.localSkeleton
import fleet.frontend.ui.root.WindowTestData
import fleet.frontend.ui.root.localSelectedThemeState
import fleet.frontend.ui.root.localWindowIdToReuse
import fleet.kernel.Transactor
import fleet.kernel.plugins.findPluginScope
import fleet.reporting.fus.api.FusApi
import fleet.tracing.runtime.Span
import fleet.util.AtomicRef
import frontend.icons.FrontendResourceReader
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonPrimitive
import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.ui.util.LatencyReporter
import elnovia.ui.util.LatencyStats
import elnovia.ui.util.localLatencyReporter
import elnovia.ui.util.localLatencyStats
import elnovia.windowManagement.extensions.getFileManager

/**
 * Holds every value the frontend locals need, so the composable can be passed around as a plain
 * function of ElnoviaContext.
 */
internal class FrontendWithFrontendClosure3x5x1(
  private val latencyStatsFlow: Flow<Pair<String, Double>>?,
  private val theme: Theme,
  private val analytics: FleetWorkspaceAnalytics,
  private val preferredRenderingApi: JsonPrimitive?,
  private val fusApi: FusApi,
  private val skeleton: Skeleton,
  private val selectedThemeState: SelectedThemeState,
  private val windowIdToReuse: Long?,
  private val scope: CoroutineScope,
  private val compositionLocals: Set<ProvidedValue<*>>,
  private val testDataRegistryProvidedValue: Set<ProvidedValue<*>>,
  private val mdc: Map<String, String>,
  private val kernel: Transactor,
  private val latencyReporter: ((List<Span>) -> Unit)?,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * Runs the body with context as the implicit receiver, which the context-based lookups below can
   * use.
   */
  @Composable override fun invoke(context: ElnoviaContext): Unit = with(context) {
    // The plugin scope is resolved through the receiver context on every invocation and then
    // exposed as localPluginScope.
    val pluginScope = findPluginScope(FrontendUiPlugin)
    // A missing flow becomes an empty flow, so localLatencyStats is never null. Each (operation,
    // time) pair becomes LatencyStats, e.g. ("open", 12.5) maps to LatencyStats("open", 12.5).
    val latencyStats =
      if (latencyStatsFlow != null) latencyStatsFlow.map { (operation, time) ->
        LatencyStats(operation, time)
      }
      else emptyFlow()

    // preferredRenderingApi?.content provides null when no rendering API is set. The two sets are
    // turned into arrays so they can be spread into the vararg after the fixed entries.
    CompositionLocalProvider(
      localLatencyReporter provides LatencyReporter {
        // A reporter is always provided; with a null latencyReporter, any reported spans are
        // dropped.
        if (latencyReporter != null) { latencyReporter(it) }
      },
      localLatencyStats provides latencyStats,
      localTheme provides theme,
      localPluginScope provides pluginScope,
      localResourceReader provides FrontendResourceReader(),
      localAnalytics provides analytics,
      localPreferredRenderingApi provides preferredRenderingApi?.content,
      localFusApiNoria provides fusApi,
      localSkeleton provides skeleton,
      localSelectedThemeState provides selectedThemeState,
      localTextMatching provides MinusculeTextMatching,
      localWindowIdToReuse provides AtomicRef(windowIdToReuse),
      localFileManager provides getFileManager(scope.coroutineContext),
      *compositionLocals.toTypedArray(),
      *testDataRegistryProvidedValue.toTypedArray()
    ) {
      // Applies mdc around the kernel-bound closure so it composes under every local provided
      // above.
      withMdc(mdc, FrontendWithFrontendClosure3x5x1x3x1x1(kernel))
    }
  }
}
