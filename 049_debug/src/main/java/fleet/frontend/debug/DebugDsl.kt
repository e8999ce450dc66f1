package fleet.frontend.debug

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.debug.BreakpointType
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ExceptionBreakpoint

@ContributionPoint
fun ContributionScope.attachToProcessAction(
  factory: () -> AttachToProcessGotoItem.Action
): Unit =
  new(AttachToProcessActionEntity) {
    // The factory is stored rather than invoked, so actions are built only when requested.
    it[AttachToProcessActionEntity.factoryAttr] = factory
  }

@ContributionPoint
fun ContributionScope.attachToProcessHandler(
  debuggerId: DebuggerId,
  handler: AttachToProcessHandler
): Unit =
  new(AttachToProcessHandlerEntity) {
    it[AttachToProcessHandlerEntity.debuggerIdAttr] = debuggerId
    it[AttachToProcessHandlerEntity.handlerAttr] = handler
  }

@ContributionPoint
fun ContributionScope.exceptionBreakpointFactory(
  debuggerId: DebuggerId,
  factory: (condition: String) -> ExceptionBreakpoint
) =
  new(ExceptionBreakpointFactoryEntity) {
    it[ExceptionBreakpointFactoryEntity.debuggerIdAttr] = debuggerId
    it[ExceptionBreakpointFactoryEntity.factoryAttr] = factory
  }

@ContributionPoint
fun ContributionScope.breakpointRenderer(
  breakpointType: BreakpointType,
  rendererFactory: () -> BreakpointRenderer
) =
  new(BreakpointRendererEntity) {
    it[BreakpointRendererEntity.breakpointTypeAttr] = breakpointType
    it[BreakpointRendererEntity.rendererFactoryAttr] = rendererFactory
  }

/**
 * A new renderer is created on every read, and the value is null when no contribution matches the
 * type.
 */
val BreakpointType.renderer: BreakpointRenderer?
  get() = BreakpointRendererEntity.breakpointTypeAttr.entity(this)?.rendererFactory?.invoke()

/**
 * Null when no debugger contributed a factory; callers must handle that case.
 */
val DebuggerId.exceptionBreakpointFactory: ((String) -> ExceptionBreakpoint)?
  get() = (ExceptionBreakpointFactoryEntity.debuggerIdAttr.entity(this)?.factory)

val DebuggerId.attachToProcessHandler
  get() = (AttachToProcessHandlerEntity.debuggerIdAttr.entity(this)?.handler)

/**
 * Each call builds fresh actions from every registered factory; with no contributions the list is
 * empty.
 */
fun attachToProcessActions(): List<AttachToProcessGotoItem.Action> =
  AttachToProcessActionEntity.all().map { it.factory() }
