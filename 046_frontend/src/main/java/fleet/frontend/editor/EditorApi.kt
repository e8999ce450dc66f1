/*
 * Registers editor extensions as database entities and reads them back for the editor. Each
 * ContributionScope function creates one entity of a dedicated type that holds the contributed
 * value, usually a callback. The matching reader queries all entities of that type and combines
 * them in a different way for each kind: listing every value, taking only the first, folding
 * through each in turn, or stopping at the first one that says STOP. Results of the folding and
 * stopping readers depend on the order in which all() yields the entities.
 */
package fleet.frontend.editor

import andel.intervals.Interval

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.entity

import fleet.api.workspace.document.MediaType
import fleet.common.document.EditorEntity
import fleet.compose.foundation.input.InputEvent
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.util.EnumSet
import fleet.util.copyOf


import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.memo
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.components.editor.EditorPasteProcessor
import elnovia.model.components.editor.HoverableKind
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.CaretStyle
import elnovia.ui.components.editor.EditorHoverData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.InputMethodHandler
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.events.HandlerScope

import org.ec4j.core.model.EditorConfig

@ContributionPoint
fun ContributionScope.statusBarWidget(statusBarWidget: StatusBarWidget) {
  new(StatusBarWidgetEntity) {
    it[StatusBarWidgetEntity.idAttr] = statusBarWidget.id
    it[StatusBarWidgetEntity.widgetGroupAttr] = statusBarWidget.widgetGroup
    it[StatusBarWidgetEntity.placementRequestsAttr] = statusBarWidget.placementRequests
    // The widget is stored wrapped in a StatusBarWidgetRenderer, and statusBarWidgets casts
    // renderFunction back to that class, so every entity of this type must be created here.
    it[StatusBarWidgetEntity.renderAttr] = StatusBarWidgetRenderer(statusBarWidget)
  }
}

@ContributionPoint
fun ContributionScope.statusBarExtension(trigger: Trigger?, presentation: (shared: ReadScope, editor: EditorEntity) -> String) {
  new(StatusBarExtensionEntity) {
    it[StatusBarExtensionEntity.actionIdAttr] = trigger
    it[StatusBarExtensionEntity.presentationAttr] = presentation
  }
}

/**
 * With a null editor no presentation is ever called and the result is empty; otherwise each
 * extension gives exactly one entry, pairing its stored trigger with the string it produces for
 * that editor.
 */
fun ReadScope.statusBarExtensions(editor: EditorEntity?): List<StatusBarExtension> =
  StatusBarExtensionEntity.all().mapNotNull { ext ->
    editor?.let { ext.presentation(this, it) }?.let { presentation ->
      StatusBarExtension(ext.actionId, presentation)
    }
  }

@Composable
fun ElnoviaContext.statusBarWidgets(): List<StatusBarWidget> = memo {
  // The cast only holds because statusBarWidget is the sole writer of renderAttr; a renderer of
  // any other class would fail here.
  StatusBarWidgetEntity.all().map { (it.renderFunction as StatusBarWidgetRenderer).widget }
}

@ContributionPoint
fun ContributionScope.syntaxEditorDataProvider(provider: SyntaxEditorDataProvider) {
  new(SyntaxEditorDataProviderEntity) {
    it[SyntaxEditorDataProviderEntity.providerAttr] = provider
  }
}

@Composable
fun ElnoviaContext.syntaxEditorData(editor: EditorEntity): SyntaxEditorData {
  // Only one provider is used: any further registered providers are ignored, and with none the
  // editor gets SyntaxEditorData.Empty.
  val provider = SyntaxEditorDataProviderEntity.all().firstOrNull()?.provider ?: return SyntaxEditorData.Empty
  return with(provider) { forEditor(editor) }
}

@ContributionPoint
fun ContributionScope.autoImportWidget(widget: AutoImportWidget) {
  new(AutoImportWidgetEntity) {
    it[AutoImportWidgetEntity.widgetAttr] = widget
  }
}

@ContributionPoint
fun ContributionScope.editorPasteProcessor(processor: EditorPasteProcessor) {
  new(EditorPasteProcessorEntity) {
    it[EditorPasteProcessorEntity.processorAttr] = processor
  }
}

@ContributionPoint
fun ContributionScope.editorLayoutVisibleFollower(follower: suspend (layout: EditorLayoutEntity) -> Unit) {
  new(EditorLayoutVisibleFollowerEntity) {
    it[EditorLayoutVisibleFollowerEntity.followerAttr] = follower
  }
}

@ContributionPoint
fun <T : EditorComponentEntity<*>> ContributionScope.editorComponent(entityType: EntityType<T>,
                                                                    initializer: (EntityBuilder.Target<T>, EditorEntity) -> Unit = { _, _ -> }) {
  new(EditorComponentInitializerEntity) {
    // The type and initializer are stored type-erased; the pairing of T between them is kept only
    // by this function's signature, so readers must use them together.
    it[EditorComponentInitializerEntity.EntityTypeAttr] = entityType

    it[EditorComponentInitializerEntity.InitializerAttr] = uncheckedCast(initializer)
  }
}

fun autoImportWidgets(): List<AutoImportWidget> =
  AutoImportWidgetEntity.all().map { it.widget }

fun editorPasteProcessors(): List<EditorPasteProcessor> =
  EditorPasteProcessorEntity.all().map { it.processor }

fun editorLayoutVisibleFollowers(): List<suspend (layout: EditorLayoutEntity) -> Unit> =
  EditorLayoutVisibleFollowerEntity.all().map { it.follower }

/**
 * The pairs come back with out-projected types, so a caller must pass each initializer a Target of
 * the entity type it was paired with; mixing pairs is not caught by the compiler.
 */
fun editorComponents(): List<Pair<EntityType<out EditorComponentEntity<*>>, (EntityBuilder.Target<out EditorComponentEntity<*>>, EditorEntity) -> Unit>> =
  EditorComponentInitializerEntity.all().map { it.entityType to it.initializer }

@ContributionPoint
fun ContributionScope.editorConfigDefaults(mediaType: MediaType, editorConfig: () -> EditorConfig) {
  new(EditorConfigDefaultsEntity) {
    it[EditorConfigDefaultsEntity.mediaTypeAttr] = mediaType
    // The supplier runs once, when the contribution is made, so the stored EditorConfig is fixed
    // from then on rather than rebuilt on each lookup.
    it[EditorConfigDefaultsEntity.editorConfigAttr] = editorConfig()
  }
}

/**
 * A null media type returns null without any lookup; otherwise the entity is found through its
 * mediaType attribute, and null also comes back when nothing was registered for it.
 */
fun editorConfigDefaultsByMediaType(mediaType: MediaType?): EditorConfig? {
  return mediaType?.run {
    entity(EditorConfigDefaultsEntity.mediaTypeAttr, this)?.editorConfig
  }
}

fun editorConfigDefaults(): Map<MediaType, EditorConfig> {
  // associate keeps the last value for a repeated key, so if two contributions use the same media
  // type only one config appears in the map.
  return EditorConfigDefaultsEntity.all().associate {
    it.mediaType to it.editorConfig
  }
}

@ContributionPoint
fun ContributionScope.hyperlinkSelector(selector: () -> HoverableKind?) {
  new(HyperlinkSelectorEntity) {
    it[HyperlinkSelectorEntity.selectorAttr] = selector
  }
}

fun selectHyperlink(): EnumSet<HoverableKind> {
  // Every selector runs on each call; selectors returning null add nothing, and equal kinds from
  // several selectors collapse into one set member.
  return EnumSet.copyOf(HyperlinkSelectorEntity.all().mapNotNull { it.selector() })
}

@ContributionPoint
fun ContributionScope.hoverHandler(handler: suspend (editor: EditorEntity, hoverData: EditorHoverData?, hoveredHyperlinkUpdater: (List<Interval<Long, MarkupData>>) -> Unit) -> Unit) {
  new(HoverHandlerEntity) {
    it[HoverHandlerEntity.handlerAttr] = handler
  }
}

suspend fun handleHover(editor: EditorEntity, hoverData: EditorHoverData?, hoveredHyperlinkUpdater: (List<Interval<Long, MarkupData>>) -> Unit) {
  // Every handler runs, one after another, each finishing its suspension before the next starts;
  // nothing stops the loop early.
  for (componentEntity in HoverHandlerEntity.all()) {
    uncheckedCast<suspend (EditorEntity, EditorHoverData?, (List<Interval<Long, MarkupData>>) -> Unit) -> Unit>(componentEntity.handler)(editor, hoverData, hoveredHyperlinkUpdater)
  }
}

@ContributionPoint
fun ContributionScope.inputInterceptor(interceptor: HandlerScope.(inputEvent: InputEvent, editorModel: EditorModel, viewport: IEditorViewport?, monospacedFontMetrics: MonospacedFontMetrics?) -> Propagate) {
  new(InputInterceptorEntity) {
    it[InputInterceptorEntity.interceptorAttr] = interceptor
  }
}

fun HandlerScope.interceptInput(inputEvent: InputEvent, editorModel: EditorModel, viewport: IEditorViewport?, monospacedFontMetrics: MonospacedFontMetrics?): Propagate {
  // map only gathers the interceptor functions; firstNotNullOfOrNull then calls them one by one
  // until one returns STOP. Example: with interceptors returning CONTINUE, STOP, CONTINUE, the
  // third is never called and STOP is returned; if none returns STOP, the result is CONTINUE.
  return InputInterceptorEntity.all().map { it.interceptor }.firstNotNullOfOrNull {
    it(this, inputEvent, editorModel, viewport, monospacedFontMetrics).takeIf { result -> result == Propagate.STOP }
  } ?: Propagate.CONTINUE
}

@ContributionPoint
fun ContributionScope.inputMethodHandlerTransformer(transformer: ReadScope.(inputMethodHandler: InputMethodHandler?, editor: EditorEntity) -> InputMethodHandler?) {
  new(InputMethodHandlerTransformerEntity) {
    it[InputMethodHandlerTransformerEntity.transformerAttr] = transformer
  }
}

fun ReadScope.transformInputMethodHandler(inputMethodHandler: InputMethodHandler?, editorEntity: EditorEntity): InputMethodHandler? =
  InputMethodHandlerTransformerEntity.all().map { it.transformer }
    .fold(inputMethodHandler) { acc, t ->
      t(this@transformInputMethodHandler, acc, editorEntity)
    }

@ContributionPoint
fun ContributionScope.caretStyleTransformer(transformer: ReadScope.(caretStyle: CaretStyle, editor: EditorEntity) -> CaretStyle) {
  new(CaretStyleTransformerEntity) {
    it[CaretStyleTransformerEntity.transformerAttr] = transformer
  }
}

fun ReadScope.transformCaretStyle(caretStyle: CaretStyle, editor: EditorEntity): CaretStyle =
  CaretStyleTransformerEntity.all().fold(caretStyle) { acc, entity ->
    entity.transformer(this, acc, editor)
  }

/**
 * Generics are erased, so this cast never fails here; a wrong type only surfaces as a
 * ClassCastException where the value is later used as T.
 */
private fun <T> uncheckedCast(any: Any?): T {
  @Suppress("UNCHECKED_CAST", "RedundantSuppression")
  return any as T
}
