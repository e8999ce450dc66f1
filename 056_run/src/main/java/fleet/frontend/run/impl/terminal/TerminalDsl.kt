/*
 * Defines contribution points that plugins call to register terminal menu actions, tools, overlay
 * renderers and overlay drag-and-drop handlers as database entities. It also adds lookup
 * extensions that find a registered tool, renderer or handler again. Each registration stores its
 * value under an attribute. Each lookup queries by a key attribute, either the output kind or the
 * overlay's entity class, and returns null when nothing matches.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.jetbrains.rhizomedb.entity
import fleet.common.run.api.RunOutputKind
import fleet.frontend.run.impl.terminal.view.TerminalTextOverlayEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.KClass
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.editor.EditorData
import elnovia.ui.events.HandlerScope

@ContributionPoint
fun ContributionScope.terminalMenuAction(factory: (TerminalContext) -> Action) {
  new(TerminalMenuActionEntity) { it.set(TerminalMenuActionEntity.factoryAttr, factory) }
}

@ContributionPoint
fun ContributionScope.terminalTool(outputKind: RunOutputKind, toolFactory: () -> TerminalTool) {
  new(TerminalToolEntity) {
    it.set(TerminalToolEntity.outputKindAttr, outputKind)
    // toolFactory runs once, here at registration, and terminalTool returns that same instance on
    // every lookup.
    it.set(TerminalToolEntity.toolAttr, toolFactory())
  }
}

@ContributionPoint
fun <T : TerminalTextOverlayEntity> ContributionScope.terminalOverlayRenderer(overlay: KClass<out T>, renderer: Renderer<T>) {
  new(TerminalTextOverlayRendererEntity) {
    it.set(TerminalTextOverlayRendererEntity.kClassAttr, overlay)
    // The renderer is stored type-erased. The cast lets a Renderer<T> fit the attribute, and
    // lookups hand it back as Renderer<TerminalTextOverlayEntity>.
    it.set(TerminalTextOverlayRendererEntity.rendererAttr, uncheckedCast(renderer))
  }
}

@ContributionPoint
fun <T : TerminalTextOverlayEntity> ContributionScope.terminalOverlayDndHandler(overlay: KClass<out T>, renderer: DndHandler<T>) {
  new(TerminalInterlineDndHandlerEntity) {
    it.set(TerminalInterlineDndHandlerEntity.kClassAttr, overlay)
    it.set(TerminalInterlineDndHandlerEntity.rendererAttr, uncheckedCast(renderer))
  }
}

private fun <T> uncheckedCast(any: Any?): T = any as T

val RunOutputKind.terminalTool: TerminalTool?
  get() = entity(TerminalToolEntity.outputKindAttr, this)?.tool

val TerminalTextOverlayEntity.renderer: Renderer<TerminalTextOverlayEntity>?
  get() = entity(TerminalTextOverlayRendererEntity.kClassAttr, this.entityClass)?.renderer

val TerminalTextOverlayEntity.dndHandler: DndHandler<TerminalTextOverlayEntity>?
  get() = entity(TerminalInterlineDndHandlerEntity.kClassAttr, this.entityClass)?.renderer

typealias Renderer<T> = @Composable ElnoviaContext.(T, editorState: State<BoundedOpenMap<EditorData, Any>>, overlayPath: String) -> Unit

typealias DndHandler<T> = context(HandlerScope) (T, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit
