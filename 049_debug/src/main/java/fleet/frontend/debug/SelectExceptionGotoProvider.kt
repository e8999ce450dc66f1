/*
 * Registers two goto providers and defines a picker that lets the user choose an exception class
 * and turn it into exception breakpoints. A search builds a flow from a producer that streams
 * partial results. If that producer fails, the flow falls back to whatever it collected so far,
 * and if it emits nothing, to an empty finished result. The result map is created once per search
 * and handed to both the producer and the error handler, so partial items survive a failure.
 * Confirming an item passes its class name and debugger to createExceptionBreakpoint.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.getSupportedDebuggers
import fleet.common.topology.all
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebuggerId
import fleet.util.logging.KLoggers
import elnovia.model.ActionContext
import androidx.compose.runtime.Composable
import fleet.api.ProjectRootId
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import kotlin.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onEmpty
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ThemeKey
import java.util.concurrent.ConcurrentHashMap

internal val logger by lazy { KLoggers.logger {} }

/**
 * Each provider is registered under its own ID, and the companion object of each serves as its
 * factory.
 */
fun ContributionScope.exceptionGotoProvider() {
  gotoProviderFactory(SelectExceptionGotoProvider.ID, SelectExceptionGotoProvider)
  gotoProviderFactory(AddExceptionBreakpointGotoProvider.ID, AddExceptionBreakpointGotoProvider)
}

/**
 * Opens the goto panel limited to the manual-entry provider, and is offered as the extra action in
 * every search result.
 */
internal val showAddBreakpointDialogAction = showGotoProviderAction(
  actionId = DebugActionIds.AddBreakpoint.id,
  title = "Add Exception Breakpoint…",
  providerIds = listOf(AddExceptionBreakpointGotoProvider.ID),
  null
)

internal fun createExceptionBreakpoint(actionContext: ActionContext, exceptionClassName: String, debuggerId: DebuggerId?) {
  // A given debugger id targets only that debugger. Otherwise every debugger supported by any
  // backend is targeted, and a backend returning null counts as supporting none. For example,
  // backends returning [a, b] and null give [a, b].
  val debuggerIds = debuggerId?.let { listOf(it) } ?: all(DebugBackendApi).flatMap { getSupportedDebuggers(it) ?: emptyList() }
  // Debuggers without an exception breakpoint factory are dropped, so an empty list creates no
  // breakpoint at all.
  val factories = debuggerIds.mapNotNull { it.exceptionBreakpointFactory }
  // One async change per factory, so picking a class with no specific debugger can add several
  // breakpoint entities, one for each debugger that can create them.
  factories.forEach { factory ->
    findPluginScope(DebugPlugin).changeAsync {
      shared { DebugBreakpointEntity(factory(exceptionClassName)) }
    }
  }
}

class SelectExceptionGotoProvider : GotoProviderWithLoadingList<ExceptionItem>() {
  companion object : GotoProviderFactory<GotoProviderWithLoadingListResult<ExceptionItem>> {
    /**
     * Same ID used when registering this factory in exceptionGotoProvider.
     */
    internal val ID = GotoProviderFactory.ID("select-exception")

    override val name: String
      get() = "Enter Exception Name"

    override val plaqueText: String
      get() = "Add Exception Breakpoint"

    override val useSelectionForInitialQuery: Boolean
      get() = false

    override val ReadScope.placeholderText: String
      get() = "Enter Exception Name"

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): SelectExceptionGotoProvider =
      SelectExceptionGotoProvider()
  }

  override fun itemName(item: ExceptionItem): String = item.name

  /**
   * Items without their own icon fall back to the generic exception icon.
   */
  override fun itemIcon(item: ExceptionItem): ThemeKey<String> = item.icon ?: IconKeys.Nodes.exception

  override fun tailText(item: ExceptionItem): String? = item.packageName

  override fun emptyText(): String = "No exceptions found"

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int
  ): Flow<GotoProviderWithLoadingListResult<ExceptionItem>> {
    val addExceptionBreakpointAction = ActionData(
      "Enter exception pattern manually\u2026",
      showAddBreakpointDialogAction,
    )
    val actions = listOf(addExceptionBreakpointAction)
    // Keyed by debugger and project root. A fresh map per call keeps one query's items out of the
    // next query's results.
    val map = ConcurrentHashMap<Pair<DebuggerId, ProjectRootId>, List<ExceptionItem>>()
    // catch only sees failures raised by the producer and turns them into a finished result built
    // from the map. onEmpty runs only if nothing at all was emitted.
    return channelFlow(
      SelectExceptionGotoProviderSearchClosure2(
        queryText,
        actions,
        limit,
        map
      )
    )
      .catch(SelectExceptionGotoProviderSearchClosure3(map, queryText, actions))
      .onEmpty(SelectExceptionGotoProviderSearchClosure4(queryText, actions))
  }

  /**
   * fqName is the name handed to the factories. A null debuggerId on the item makes the breakpoint
   * apply to all supported debuggers.
   */
  override fun onConfirm(actionContext: ActionContext, confirmedItem: ExceptionItem) {
    createExceptionBreakpoint(actionContext, confirmedItem.fqName, confirmedItem.debuggerId)
  }

}
