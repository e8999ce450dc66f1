/*
 * Keeps a registry of renderers in the entity database. Each contribution point below creates one
 * renderer entity keyed by a class, a dialog key or an entity type. The extension properties and
 * render functions look that entity up by the same key at draw time. renderEntity and renderDialog
 * follow one pattern: find the renderer, show a focusable placeholder with diagnostics when none
 * exists, otherwise render inside an eid-keyed scope whose focus requester is also handed to the
 * renderer through RenderOptions.
 */
package fleet.frontend

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext
import kotlin.reflect.KClass
import andel.lines.Fold
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityClass
import com.jetbrains.rhizomedb.entityType
import fleet.common.isInternalMode
import fleet.compose.foundation.focusData
import fleet.compose.foundation.focusTraversalScope
import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.actions.actionOwners
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.EntityBasedInterline
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.RenderLocation
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.preferences.isFleetTestMode
import fleet.util.letIf
import fleet.util.openmap.BoundedOpenMap
import kotlin.reflect.full.companionObjectInstance
import elnovia.scope
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.core.boundary
import elnovia.ui.core.ElnoviaLogger

/**
 * One entity per registered general-purpose renderer; kClass is unique-indexed so renderEntity can
 * fetch the renderer from an entity's class in a single lookup.
 */
data class RenderEntity(override val eid: Int) : Entity {
  val kClass: KClass<*> by kClassAttr
  val renderer: @Composable ElnoviaContext.(Entity, RenderOptions) -> Unit by rendererAttr

  companion object : EntityType<RenderEntity>(RenderEntity::class, ::RenderEntity) {
    val kClassAttr = requiredTransient<KClass<*>>("kClass", Indexing.UNIQUE)
    val rendererAttr = requiredTransient<@Composable ElnoviaContext.(Entity, RenderOptions) -> Unit>("renderer")
  }
}

/**
 * Registers a renderer typed for T, but it is stored under an attribute typed for any Entity; it
 * is found again only for entities whose class equals entityClass exactly.
 */
@ContributionPoint
fun <T : Entity> ContributionScope.entityRenderer(
  entityClass: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T, RenderOptions) -> Unit,
) {
  RenderEntity.new {
    it[RenderEntity.kClassAttr] = entityClass
    it[RenderEntity.rendererAttr] = RenderEntityEntityRendererClosure1x1(this@entityRenderer, renderer)
  }

  // The Java simple name is handed to actionOwners, so classes with the same simple name in
  // different packages yield the same string.
  actionOwners {
    listOf(entityClass.java.simpleName)
  }
}


/**
 * Draws a dialog with the renderer registered for its key, or a diagnostic placeholder when no
 * dialogRenderer was contributed for that key.
 */
@Composable
fun <T : Entity> ElnoviaContext.renderDialog(dialogEntity: DialogEntity<T>) {
  // Null both when no renderer entity exists for the key and when the lookup finds nothing else to
  // read.
  val renderFn = entity(DialogRendererEntity.dialogKeyAttr, dialogEntity.key)?.renderer
  // remember keeps one requester across recompositions; it serves as the placeholder's forwarding
  // target or is attached to the rendered content and passed in RenderOptions, so focus requests
  // reach whichever branch is showing.
  val forwardingFocusRequester = remember {
    FocusRequester()
  }

  when (renderFn) {
    null -> withModifier(Modifier.placeholderFocusTarget { forwardingFocusRequester }) {
      // Internal mode shows red text in place of the dialog; otherwise a warning is logged, except
      // in test mode, where the placeholder stays empty and silent.
      if (isInternalMode()) {
        UiText("render fn not found for dialog ${dialogEntity.key}",
               theme[ThemeKeys.iconBackgroundRed])
      }
      else if (!isFleetTestMode()) {
        ElnoviaLogger.logger.warn { "render fn not found for dialog ${dialogEntity.key}" }
      }
    }
    else -> withModifier(Modifier.focusRequester(forwardingFocusRequester)) {
      renderEntityWithFunction(dialogEntity, RenderOptions(RenderLocation.Dialog, forwardingFocusRequester), renderFn)
    }
  }
}

/**
 * Keyed by dialog key rather than by class; exampleUserEntityFactory is stored even when null, so
 * a renderer may be registered without an example entity.
 */
@ContributionPoint
fun <T : Entity> ContributionScope.dialogRenderer(
  key: DialogKey<T>,
  exampleUserEntityFactory: ((ChangeScope) -> T)? = null,
  renderer: @Composable ElnoviaContext.(DialogEntity<T>, RenderOptions) -> Unit,
) {
  DialogRendererEntity.new {
    it[DialogRendererEntity.dialogKeyAttr] = key
    it[DialogRendererEntity.exampleUserEntityFactoryAttr] = exampleUserEntityFactory
    it[DialogRendererEntity.rendererAttr] = RenderEntityDialogRendererClosure1x1(this@dialogRenderer, renderer)
  }

  actionOwners {
    // The key's id, not a class name, is what is handed to actionOwners for dialogs.
    listOf(key.id)
  }
}

/**
 * Registers under the tab's exact class; unlike entityRenderer, this and tabStatusBarRenderer do
 * not call actionOwners.
 */
@ContributionPoint
fun <T : TabEntity> ContributionScope.tabHeaderRenderer(
  entityClass: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T, ViewHeaderState, Boolean) -> Unit,
) {
  TabHeaderRendererEntity.new {
    it[TabHeaderRendererEntity.kClassAttr] = entityClass
    it[TabHeaderRendererEntity.rendererAttr] = RenderEntityTabHeaderRendererClosure1x1(this@tabHeaderRenderer, renderer)
  }
}

@ContributionPoint
fun <T : TabEntity> ContributionScope.tabStatusBarRenderer(
  entityClass: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T) -> Unit,
) {
  TabStatusBarRendererEntity.new {
    it[TabStatusBarRendererEntity.kClassAttr] = entityClass
    it[TabStatusBarRendererEntity.rendererAttr] = RenderEntityTabStatusBarRendererClosure1x1(this@tabStatusBarRenderer, renderer)
  }
}

/**
 * Keyed by entity type; the factory may return null, which the caller of EditorPopupEntity.factory
 * receives as a null popup.
 */
@ContributionPoint
fun <T : EditorPopupEntity> ContributionScope.editorPopupRenderer(
  entityType: EntityType<out T>,
  factory: PluginScope.(T) -> EditorPopup?,
) {
  EditorPopupFactoryEntity.new {
    it[EditorPopupFactoryEntity.entityTypeAttr] = entityType
    it[EditorPopupFactoryEntity.factoryAttr] = RenderEntityEditorPopupRendererClosure1x1(factory, this@editorPopupRenderer)
  }

  actionOwners {
    listOf(entityType.entityTypeIdent)
  }
}

/**
 * Registers [renderer] as the content of the popups of [entityClass], whose companion is its entity type: each popup
 * entity shows as a modal popup under its anchor, and closing the popup closes its entity.
 */
@ContributionPoint
fun <T : EditorPopupEntity> ContributionScope.editorPopupRenderer(
  entityClass: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T) -> Unit,
) {
  // The companion object must itself be an EntityType; a class with no companion, or one of
  // another type, fails here with an error at registration time rather than at render time.
  @Suppress("UNCHECKED_CAST")
  val entityType = entityClass.companionObjectInstance as? EntityType<out T>
                   ?: error("${entityClass.qualifiedName} has no entity type as its companion")
  // Delegates to the type-keyed overload, wrapping each popup entity through toEditorPopup with
  // this plugin scope and the given renderer.
  editorPopupRenderer(entityType) { entity -> entity.toEditorPopup(pluginScope = this, renderFn = renderer) }
}

@OptIn(FleetExperimental::class)
@ContributionPoint
fun <T : Interline> ContributionScope.interlineRenderer(
  interline: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T, BoundedOpenMap<EditorData, Any>) -> Unit,
) {
  // interlineRenderer and entityInterlineRenderer both write to InterlineRendererEntity, so a
  // class registered through both shares one unique kClass slot.
  InterlineRendererEntity.new {
    it[InterlineRendererEntity.kClassAttr] = interline
    it[InterlineRendererEntity.rendererAttr] = RenderEntityInterlineRendererClosure1x1(this@interlineRenderer, renderer)
  }
}

@OptIn(FleetExperimental::class)
@ContributionPoint
fun <T : EditorInterlineEntity> ContributionScope.entityInterlineRenderer(
  interline: KClass<out T>,
  renderer: @Composable ElnoviaContext.(EntityBasedInterline, BoundedOpenMap<EditorData, Any>) -> Unit,
) {
  // Registered under the entity class rather than an Interline class; Interline.renderer resolves
  // EntityBasedInterline through its wrapped entity's class to find this entry.
  InterlineRendererEntity.new {
    it[InterlineRendererEntity.kClassAttr] = interline
    it[InterlineRendererEntity.rendererAttr] = RenderEntityEntityInterlineRendererClosure1x1(this@entityInterlineRenderer, renderer)
  }
}

@OptIn(FleetExperimental::class)
@ContributionPoint
fun <T : Inlay> ContributionScope.inlayRenderer(
  inlay: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T) -> Unit,
) {
  InlayRendererEntity.new {
    it[InlayRendererEntity.kClassAttr] = inlay
    it[InlayRendererEntity.rendererAttr] = RenderEntityInlayRendererClosure1x1(this@inlayRenderer, renderer)
  }
}

@OptIn(FleetExperimental::class)
@ContributionPoint
fun <T : GutterWidget> ContributionScope.gutterWidgetRenderer(
  gutterWidget: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T, Long, BoundedOpenMap<EditorData, Any>) -> Unit,
) {
  GutterWidgetRendererEntity.new {
    it[GutterWidgetRendererEntity.kClassAttr] = gutterWidget
    it[GutterWidgetRendererEntity.rendererAttr] = RenderEntityGutterWidgetRendererClosure1x1(this@gutterWidgetRenderer, renderer)
  }
}

@OptIn(FleetExperimental::class)
@ContributionPoint
fun <T : Fold> ContributionScope.foldingRenderer(
  folding: KClass<out T>,
  renderer: @Composable ElnoviaContext.(T) -> Unit,
) {
  FoldRendererEntity.new {
    it[FoldRendererEntity.kClassAttr] = folding
    it[FoldRendererEntity.rendererAttr] = RenderEntityFoldingRendererClosure1x1(this@foldingRenderer, renderer)
  }
}

/**
 * The renderer receives a whole list of postlines paired with Long values rather than one postline
 * at a time.
 */
@OptIn(FleetExperimental::class)
@ContributionPoint
fun <T : Postline> ContributionScope.postlineRenderer(
  postline: KClass<out T>,
  renderer: @Composable ElnoviaContext.(List<Pair<Long, T>>, BoundedOpenMap<EditorData, Any>) -> Unit,
) {
  PostlineRendererEntity.new {
    it[PostlineRendererEntity.kClassAttr] = postline
    it[PostlineRendererEntity.rendererAttr] = RenderEntityPostlineRendererClosure1x1(this@postlineRenderer, renderer)
  }
}

/**
 * Null when entityType is not an EntityType of EditorPopupEntity or when no factory was registered
 * for that type.
 */
val EditorPopupEntity.factory: ((EditorPopupEntity) -> EditorPopup?)?
  get() = (entityType as? EntityType<out EditorPopupEntity>)?.let { entity(EditorPopupFactoryEntity.entityTypeAttr, it) }?.factory

/**
 * Exact-class lookup on the tab's entityClass; subclasses of a registered class get null.
 */
val TabEntity.headerRenderer: (@Composable (ElnoviaContext, Entity, ViewHeaderState, Boolean) -> Unit)?
  get() = entity(TabHeaderRendererEntity.kClassAttr, entityClass)?.renderer

val TabEntity.statusBarRenderer: (@Composable (ElnoviaContext, Entity) -> Unit)?
  get() = entity(TabStatusBarRendererEntity.kClassAttr, entityClass)?.renderer

/**
 * EntityBasedInterline is matched by its wrapped entity's class, matching entityInterlineRenderer;
 * any other interline is matched by its own runtime class.
 */
val Interline.renderer: (@Composable (ElnoviaContext, Interline, BoundedOpenMap<EditorData, Any>) -> Unit)?
  get() = when (this) {
    is EntityBasedInterline -> entity(InterlineRendererEntity.kClassAttr, entity.entityClass)
    else -> entity(InterlineRendererEntity.kClassAttr, this::class)
  }?.renderer

/**
 * Inlay, GutterWidget, Fold and Postline lookups use this::class exactly, so a subclass of a
 * registered class yields null.
 */
val Inlay.renderer: (@Composable (ElnoviaContext, Inlay) -> Unit)?
  get() = entity(InlayRendererEntity.kClassAttr, this::class)?.renderer

val GutterWidget.renderer: (@Composable (ElnoviaContext, GutterWidget, Long, BoundedOpenMap<EditorData, Any>) -> Unit)?
  get() = entity(GutterWidgetRendererEntity.kClassAttr, this::class)?.renderer

val Fold.renderer: (@Composable (ElnoviaContext, Fold) -> Unit)?
  get() = entity(FoldRendererEntity.kClassAttr, this::class)?.renderer

val Postline.renderer: (@Composable (ElnoviaContext, List<Pair<Long, Postline>>, BoundedOpenMap<EditorData, Any>) -> Unit)?
  get() = entity(PostlineRendererEntity.kClassAttr, this::class)?.renderer

@Composable
fun ElnoviaContext.renderEntity(entity: Entity, renderLocation: RenderLocation) {
  // Lookup is an exact match on the entity's class, with no walk up the supertypes. A preview
  // location takes the class's preview renderer when one is registered.
  val previewRenderFn = if (renderLocation == RenderLocation.GotoPanelPreview || renderLocation == RenderLocation.PlacesInterlinePreview) {
    entity(PreviewRenderEntity.KClassAttr, entity.entityClass)?.renderer
  }
  else null
  val renderFn = previewRenderFn ?: entity(RenderEntity.kClassAttr, entity.entityClass)?.renderer
  // Same forwarding requester scheme as renderDialog, so callers can move focus into the rendered
  // entity or its placeholder alike.
  val forwardingFocusRequester = remember {
    FocusRequester()
  }

  when (renderFn) {
    null -> withModifier(Modifier.placeholderFocusTarget { forwardingFocusRequester }) {
      if (isInternalMode()) {
        UiText("render fn not found for entity $entity",
               theme[ThemeKeys.iconBackgroundRed])
      }
      else if (!isFleetTestMode()) {
        ElnoviaLogger.logger.warn { "render fn not found for entity $entity" }
      }
    }
    else -> withModifier(Modifier.focusRequester(forwardingFocusRequester)) {
      renderEntityWithFunction(entity, RenderOptions(renderLocation, forwardingFocusRequester), renderFn)
    }
  }
}

/**
 * Shared by renderEntity and renderDialog; every renderer runs inside an eid-keyed scope and a
 * boundary, with its own focus traversal scope.
 */
@Composable
private fun ElnoviaContext.renderEntityWithFunction(
  entity: Entity,
  renderOptions: RenderOptions,
  renderFn: @Composable (ElnoviaContext, Entity, RenderOptions) -> Unit,
) {
  // state is keyed by the entity id so that different entities never share remembered state
  scope(entity.eid) {
    boundary {
      val focusTraversalScope = Modifier.focusTraversalScope()
      // Focus data is added only for ActionOwnerEntity; other entities get just the traversal
      // scope.
      withModifier(focusTraversalScope.letIf(entity is ActionOwnerEntity) {
        it.focusData(RenderEntityRenderEntityWithFunctionClosure1x1x1x1(entity))
      }, RenderEntityRenderEntityWithFunctionClosure1x1x2(renderFn, entity, renderOptions))
    }
  }
}

/**
 * Exposes pluginScope to the renderer's composition through LocalPluginScope; the value is visible
 * only inside this call.
 */
@Composable
internal fun ElnoviaContext.withPluginScope(pluginScope: PluginScope,
                                          renderer: @Composable ElnoviaContext.() -> Unit) {
  CompositionLocalProvider(LocalPluginScope provides pluginScope) {
    renderer(this)
  }
}

/**
 * T is erased, so no check happens here; a wrong type only fails where the result is used as T.
 */
@Suppress("UNCHECKED_CAST")
internal inline fun <T> uncheckedCast(any: Any?) = any as T
