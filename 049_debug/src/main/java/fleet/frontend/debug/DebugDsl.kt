/*
 * Contribution points register entities that store a debugger factory or handler under a debugger
 * id or breakpoint type. The extension properties below look up the entity by that attribute and
 * return what it stores.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.debug.BreakpointType
import fleet.protocol.debug.DebuggerId
import fleet.protocol.debug.ExceptionBreakpoint

/**
 * Each call creates a new entity that holds the factory; the factory is not called here.
 */
@ContributionPoint
fun ContributionScope.attachToProcessAction(
  factory: () -> AttachToProcessGotoItem.Action
) =
  new(AttachToProcessActionEntity) {
    it[AttachToProcessActionEntity.FactoryAttr] = factory
  }

@ContributionPoint
fun ContributionScope.attachToProcessHandler(
  debuggerId: DebuggerId,
  handler: AttachToProcessHandler
) =
  new(AttachToProcessHandlerEntity) {
    it[AttachToProcessHandlerEntity.DebuggerIdAttr] = debuggerId
    it[AttachToProcessHandlerEntity.HandlerAttr] = handler
  }

@ContributionPoint
fun ContributionScope.exceptionBreakpointFactory(
  debuggerId: DebuggerId,
  factory: (condition: String) -> ExceptionBreakpoint
) =
  new(ExceptionBreakpointFactoryEntity) {
    it[ExceptionBreakpointFactoryEntity.DebuggerIdAttr] = debuggerId
    it[ExceptionBreakpointFactoryEntity.FactoryAttr] = factory
  }

@ContributionPoint
fun ContributionScope.breakpointRenderer(
  breakpointType: BreakpointType,
  rendererFactory: () -> BreakpointRenderer
) =
  new(BreakpointRendererEntity) {
    it[BreakpointRendererEntity.BreakpointTypeAttr] = breakpointType
    it[BreakpointRendererEntity.RendererFactoryAttr] = rendererFactory
  }

/**
 * Each read calls the factory again and so gives a fresh renderer. It gives null when no renderer
 * is registered for the type.
 */
val BreakpointType.renderer: BreakpointRenderer?
  get() = BreakpointRendererEntity.BreakpointTypeAttr.entity(this)?.rendererFactory?.invoke()

/**
 * Gives the factory itself, unlike renderer, so callers supply the condition string when they call
 * it.
 */
val DebuggerId.exceptionBreakpointFactory: ((String) -> ExceptionBreakpoint)?
  get() = (ExceptionBreakpointFactoryEntity.DebuggerIdAttr.entity(this)?.factory)

val DebuggerId.attachToProcessHandler
  get() = (AttachToProcessHandlerEntity.DebuggerIdAttr.entity(this)?.handler)

/**
 * Calls every registered action factory on each call, so the actions are rebuilt every time.
 */
fun attachToProcessActions(): List<AttachToProcessGotoItem.Action> =
  AttachToProcessActionEntity.all().map { it.factory() }
