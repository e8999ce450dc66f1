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

/**
 * Created lazily, so the logger is built only on first use.
 */
internal val logger by lazy { KLoggers.logger {} }

fun ContributionScope.exceptionGotoProvider() {
  gotoProviderFactory(SelectExceptionGotoProvider.ID, SelectExceptionGotoProvider)
  gotoProviderFactory(AddExceptionBreakpointGotoProvider.ID, AddExceptionBreakpointGotoProvider)
}

internal val showAddBreakpointDialogAction = showGotoProviderAction(
  actionId = DebugActionIds.AddBreakpoint.id,
  title = "Add Exception Breakpoint…",
  providerIds = listOf(AddExceptionBreakpointGotoProvider.ID),
  null
)

/**
 * With a null debuggerId the breakpoint is created for every supported debugger of every backend;
 * debuggers without a factory are skipped.
 */
internal fun createExceptionBreakpoint(actionContext: ActionContext, exceptionClassName: String, debuggerId: DebuggerId?) {
  val debuggerIds = debuggerId?.let { listOf(it) } ?: all(DebugBackendApi).flatMap { getSupportedDebuggers(it) ?: emptyList() }
  val factories = debuggerIds.mapNotNull { it.exceptionBreakpointFactory }
  // Each factory gets its own asynchronous change, so one breakpoint entity is added per debugger,
  // e.g. two debuggers give two entities for the same class name.
  factories.forEach { factory ->
    findPluginScope(DebugPlugin).changeAsync {
      shared { DebugBreakpointEntity(factory(exceptionClassName)) }
    }
  }
}
