package fleet.frontend.editor

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Propagate
import elnovia.model.components.editor.EditorPasteProcessor
import elnovia.model.components.editor.HoverableKind
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.events.HandlerScope
import fleet.common.document.EditorEntity
import fleet.compose.foundation.input.InputEvent

// Entities holding what plugins contribute to editors (see EditorApi): each keeps one contribution in memory.

/**
 * Draws the auto-import widget of an editor.
 */
interface AutoImportWidget {
  @Composable
  fun ElnoviaContext.autoImportWidget(editor: EditorEntity)
}

data class AutoImportWidgetEntity(override val eid: Int) : Entity {
  companion object : EntityType<AutoImportWidgetEntity>(AutoImportWidgetEntity::class, ::AutoImportWidgetEntity) {
    val widgetAttr = requiredTransient<AutoImportWidget>("widget")
  }

  val widget: AutoImportWidget by widgetAttr
}

data class EditorPasteProcessorEntity(override val eid: Int) : Entity {
  companion object : EntityType<EditorPasteProcessorEntity>(EditorPasteProcessorEntity::class, ::EditorPasteProcessorEntity) {
    val processorAttr = requiredTransient<EditorPasteProcessor>("processor")
  }

  val processor: EditorPasteProcessor by processorAttr
}

data class HyperlinkSelectorEntity(override val eid: Int) : Entity {
  companion object : EntityType<HyperlinkSelectorEntity>(HyperlinkSelectorEntity::class, ::HyperlinkSelectorEntity) {
    val selectorAttr = requiredTransient<() -> HoverableKind?>("selector")
  }

  val selector: () -> HoverableKind? by selectorAttr
}

data class InputInterceptorEntity(override val eid: Int) : Entity {
  companion object : EntityType<InputInterceptorEntity>(InputInterceptorEntity::class, ::InputInterceptorEntity) {
    val interceptorAttr =
      requiredTransient<HandlerScope.(InputEvent, EditorModel, IEditorViewport?, MonospacedFontMetrics?) -> Propagate>("interceptor")
  }

  val interceptor: HandlerScope.(InputEvent, EditorModel, IEditorViewport?, MonospacedFontMetrics?) -> Propagate by interceptorAttr
}

data class InputMethodHandlerTransformerEntity(override val eid: Int) : Entity {
  companion object : EntityType<InputMethodHandlerTransformerEntity>(InputMethodHandlerTransformerEntity::class, ::InputMethodHandlerTransformerEntity) {
    val transformerAttr = requiredTransient<ReadScope.(InputMethodHandler?, EditorEntity) -> InputMethodHandler?>("transformer")
  }

  val transformer: ReadScope.(InputMethodHandler?, EditorEntity) -> InputMethodHandler? by transformerAttr
}
