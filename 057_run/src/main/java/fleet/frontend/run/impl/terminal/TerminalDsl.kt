/*
 * Registers terminal contributions as database entities and looks them up again. Each contribution
 * point creates one entity per call: menu action factories, a tool keyed by output kind, and
 * overlay renderers or drag-and-drop handlers keyed by overlay class. The extension properties
 * find the entity whose key attribute equals the output kind or the overlay's entityClass. Generic
 * handlers are stored through uncheckedCast so that one entity type can hold them for any overlay
 * subtype.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityClass
import fleet.common.run.api.RunOutputKind
import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.editor.EditorData
import elnovia.ui.events.HandlerScope

@ContributionPoint
fun ContributionScope.terminalMenuAction(factory: (TerminalContext) -> Action) = new(TerminalMenuActionEntity) {
  // The factory is stored as is and is called later with a TerminalContext.
  it[TerminalMenuActionEntity.factoryAttr] = factory
}

@ContributionPoint
fun ContributionScope.terminalTool(outputKind: RunOutputKind, toolFactory: () -> TerminalTool) = new(TerminalToolEntity) {
  it[TerminalToolEntity.outputKindAttr] = outputKind
  // toolFactory runs once, at registration; RunOutputKind.terminalTool later returns this same
  // instance.
  it[TerminalToolEntity.toolAttr] = toolFactory()
}

@ContributionPoint
fun <T : TerminalTextOverlayEntity> ContributionScope.terminalOverlayRenderer(
  overlay: KClass<out T>,
  renderer: ElnoviaContext.(overlay: T, executionData: State<BoundedOpenMap<EditorData, Any>>, text: String) -> Unit
): Unit = new(TerminalTextOverlayRendererEntity) {
  it[TerminalTextOverlayRendererEntity.kClassAttr] = overlay
  // A renderer written for T is stored as one taking the base overlay type, so it must only be
  // invoked with overlays of the registered class, as the renderer property ensures by looking up
  // on entityClass.
  it[TerminalTextOverlayRendererEntity.rendererAttr] = uncheckedCast(renderer)
}

@ContributionPoint
fun <T : TerminalTextOverlayEntity> ContributionScope.terminalOverlayDndHandler(
  overlay: KClass<out T>,
  renderer: HandlerScope.(overlay: T, executionData: BoundedOpenMap<DnDRoot, Any>) -> Unit
): Unit = new(TerminalInterlineDndHandlerEntity) {
  it[TerminalInterlineDndHandlerEntity.kClassAttr] = overlay
  it[TerminalInterlineDndHandlerEntity.rendererAttr] = uncheckedCast(renderer)
}

/**
 * Null when no tool was registered for this output kind.
 */
val RunOutputKind.terminalTool: TerminalTool?
  get() = entity(TerminalToolEntity.outputKindAttr, this)?.tool

val TerminalTextOverlayEntity.renderer: (ElnoviaContext.(overlay: TerminalTextOverlayEntity, executionData: State<BoundedOpenMap<EditorData, Any>>, text: String) -> Unit)?
  get() = entity(TerminalTextOverlayRendererEntity.kClassAttr, entityClass)?.renderer

/**
 * Returns the handler stored under this overlay's entity class, or null if none was contributed.
 */
val TerminalTextOverlayEntity.dndHandler: (HandlerScope.(overlay: TerminalTextOverlayEntity, executionData: BoundedOpenMap<DnDRoot, Any>) -> Unit)?
  get() = entity(TerminalInterlineDndHandlerEntity.kClassAttr, entityClass)?.renderer

/**
 * Erasure means the cast does not check anything at runtime; a wrong type only fails where the
 * value is later used.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> uncheckedCast(any: Any): T = any as T
