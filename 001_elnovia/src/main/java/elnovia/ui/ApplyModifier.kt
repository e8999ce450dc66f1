/*
 * Applies a Compose Modifier chain to elnovia content. withModifier takes one of two paths:
 * outside an elnovia layout root it hosts the content in a Compose Box, and otherwise it goes
 * through applyModifier. applyModifier materializes the chain, folds it around the content,
 * collects the content's LayoutBuilder and emits a wrapped builder in its place.
 * wrapWithLayoutBuilderForModifier dispatches on the kind of a single element. Most wrappers
 * modify the content builder so that each layout pass first runs performLayout on the content.
 * They then return a LayoutThunk of the same width and height whose realize closure carries the
 * modifier's work. The Node* adapters let node-based elements reuse the draw, layout and
 * parent-data wrappers.
 */
package elnovia.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.currentRecomposeScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.draw.DrawCacheModifier
import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.pointer.PointerInputModifier
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.ParentDataModifierNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.layout.OnGloballyPositionedModifier
import androidx.compose.ui.layout.OnRemeasuredModifier
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.layout.Remeasurement
import androidx.compose.ui.layout.RemeasurementModifier
import androidx.compose.ui.materialize
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.platform.InspectableModifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import fleet.compose.foundation.focusData
import fleet.compose.foundation.withFocusBindingTargetOf
import fleet.compose.theme.density
import elnovia.Bindings
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia._lambda
import elnovia.remember
import elnovia.scope
import elnovia.withBindings
import elnovia.ui.core.ComposableMeasurable
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.core.hasLayoutEmissionStack
import elnovia.ui.core.layoutEmissionStack
import elnovia.ui.core.modify
import elnovia.ui.core.performLayout
import elnovia.ui.core.withParentData
import kotlinx.coroutines.launch

@Composable
fun ElnoviaContext.withModifier(modifier: Modifier,
                              content: @Composable (ElnoviaContext) -> Unit) {
  // The empty Modifier always falls through to applyModifier, which simply runs the content, so
  // this branch is taken only for a non-empty chain with no emission stack.
  if (modifier != Modifier && !hasLayoutEmissionStack) {
    // Outside an elnovia layout root (in a window that Compose lays out) there is no emission stack to
    // collect the content's layout into: the modifier goes on a Compose box around the content instead,
    // which hands its constraints on to the content as elnovia would, and the focus data of the modifier goes into the
    // focus hierarchy of the view context, as the stand-in layouts put it.
    val context = this
    // foldIn walks the chain outermost first, so focus data is registered in chain order. These
    // elements are also excluded from the wrapping fold below, so each one takes effect only
    // through focusData.
    val focusData = modifier.foldIn(emptyList<fleet.compose.foundation.FocusDataModifier>()) { found, element ->
      if (element is fleet.compose.foundation.FocusDataModifier) found + element else found
    }
    // The other elnovia modifiers (menus, tooltips, popups) wrap the content themselves, outermost first, as in a layout.
    // Overlays and test data stand beside the content, over its bounds (drawn after it): wrapped, the content was made anew
    // each time one came or went (a speed search's field), and the view in it that had the focus left with it.
    fun beside(element: Modifier.Element) = element is fleet.compose.theme.overlay.OverlayPopupModifier || element is fleet.compose.theme.TestDataModifier<*>
    // Each element is kept in chain order, and each later gets its own overlay Box.
    val besides = modifier.foldIn(emptyList<ElnoviaModifier>()) { found, element -> if (beside(element)) found + (element as ElnoviaModifier) else found }
    // foldOut walks innermost first, so each element wraps what is already wrapped. For
    // Modifier.a.then(b), b wraps the content and a wraps that, leaving a outermost.
    val wrapped = modifier.foldOut(content) { element, inner ->
      if (element is ElnoviaModifier && element !is fleet.compose.foundation.FocusDataModifier && !beside(element)) element.wrap(inner, DebugLocation(content))
      else inner
    }
    // An overlay that leaves with the focus (a speed search's field closed by Escape or Enter) takes it out of the window, as
    // Compose clears the focus of a view that leaves: it goes back to the content (unless another view of the window took it).
    val contentFocus = androidx.compose.runtime.remember { androidx.compose.ui.focus.FocusRequester() }
    // This is read during composition and used later in onDispose. When no selection is provided
    // it is null, and `windowFocus?.hasFocus != true` then holds, so focus is always requested
    // back.
    val windowFocus = fleet.compose.foundation.LocalFocusBindingSelection.current?.root
    // The focus request is launched on this scope rather than made inside the onDispose callback
    // itself.
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // The whole chain also modifies the Box, and contentFocus is attached to it so that
    // requestFocus targets the Box. propagateMinConstraints passes the Box's minimum constraints
    // on to its children.
    androidx.compose.foundation.layout.Box(modifier.focusRequester(contentFocus), propagateMinConstraints = true) {
      // matchParentSize sizes each overlay to the Box after the content is measured, without
      // adding to the Box's own size.
      val bounds = Modifier.matchParentSize()
      for (data in focusData) context.focusData(data.block)
      context.withFocusBindingTargetOf(modifier) {
        wrapped(this)
        // Each overlay sits in its own Box composed after the content, so it draws above it. Its
        // wrap receives a full-size Spacer instead of the content, which keeps the content's
        // composition independent of the overlay.
        for (element in besides) androidx.compose.foundation.layout.Box(bounds) {
          element.wrap({ androidx.compose.foundation.layout.Spacer(Modifier.fillMaxSize()) }, DebugLocation(content))(this@withFocusBindingTargetOf)
          // Keyed on Unit, this disposes only when this overlay Box leaves the composition.
          // runCatching drops any failure of requestFocus.
          androidx.compose.runtime.DisposableEffect(Unit) { onDispose { scope.launch { if (windowFocus?.hasFocus != true) runCatching { contentFocus.requestFocus() } } } }
        }
      }
    }
    // Returning here keeps the chain from also being emitted through applyModifier.
    return
  }
  // This is reached with an empty modifier, or when an emission stack exists to collect layouts
  // into.
  applyModifier(modifier, DebugLocation(content), content)
}

@OptOutFromScopes
@Composable
inline fun ElnoviaContext.applyModifier(modifier: Modifier,
                                      debugLocation: DebugLocation,
                                      noinline content: @Composable (ElnoviaContext) -> Unit) {
  // An empty chain emits no layout builder at all: the content composes straight into the current
  // emission.
  if (modifier == Modifier) {
    content(this)
    return
  }
  // Composed modifiers are expanded into concrete elements with the current composer, so the type
  // dispatch below sees the real elements.
  val materialized =
      currentComposer.materialize(modifier)
  // As in withModifier, the fold runs innermost first, so the first element of the chain ends up
  // outermost around the content.
  val wrappedContent =
      materialized.foldOut(content, ApplyModifierApplyModifierWrappedContentClosure(debugLocation))
  // The content's layouts are collected into a builder rather than emitted directly. Only the
  // wrapped builder below is emitted, so the content reaches the layout through it.
  val contentLayoutBuilder: LayoutBuilder = collectLayoutBuilder(wrappedContent)
  val wrappedLayoutBuilder =
      ApplyModifierApplyModifierWrappedLayoutBuilderClosure(materialized, contentLayoutBuilder)
  emitLayout(wrappedLayoutBuilder)
}

/**
 * The first matching branch wins. DrawCacheModifier is tested before DrawModifier, which it
 * extends. An element that is both ParentDataModifier and PointerInputModifier gets only the
 * parent-data wrapper. Kinds with no layout role return the content builder unchanged, and any
 * unknown kind throws IllegalStateException through error.
 */
@OptOutFromScopes
@ExperimentalComposeUiApi
@Composable
internal fun ElnoviaContext.wrapWithLayoutBuilderForModifier(
  modifier: Modifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder =
    when (modifier) {
      is Modifier.Companion, is ElnoviaModifier ->
        contentLayoutBuilder

      is DrawCacheModifier ->
        wrapWithDrawCache(modifier, contentLayoutBuilder)

      is DrawModifier -> {
        // Draw wraps the content first and layout wraps that, so the layout modifier measures the
        // draw-wrapped builder.
        if (modifier is LayoutModifier) {
          wrapWithLayout(modifier,
                         wrapWithDraw(modifier, contentLayoutBuilder))
        } else {
          wrapWithDraw(modifier, contentLayoutBuilder)
        }
      }

      is LayoutModifier ->
        wrapWithLayout(modifier, contentLayoutBuilder)

      is ParentDataModifier ->
        wrapWithParentData(modifier, contentLayoutBuilder)

      is PointerInputModifier ->
        wrapWithPointerInput(modifier, contentLayoutBuilder)

      is OnGloballyPositionedModifier ->
        wrapWithOnGloballyPositioned(modifier, contentLayoutBuilder)

      is OnRemeasuredModifier ->
        wrapWithOnRemeasured(modifier, contentLayoutBuilder)

      is RemeasurementModifier ->
        wrapWithRemeasurement(modifier, contentLayoutBuilder)

      is ModifierLocalProvider<*> ->
        contentLayoutBuilder

      is ModifierLocalConsumer ->
        contentLayoutBuilder

      is InspectableModifier ->
        contentLayoutBuilder

      // The served Compose gives its layout, parent-data and draw modifiers as node elements; their node takes the
      // element's part here (others add nothing to the layout).
      is ModifierNodeElement<*> -> {
        // The node is remembered per element, so it is reused while the element stays equal and is
        // created anew when the element changes.
        val node = androidx.compose.runtime.remember(modifier) { modifier.create() }
        // A node may implement several node interfaces and then gets each wrapper: draw innermost,
        // then layout, then parent data outermost.
        var builder = contentLayoutBuilder
        if (node is DrawModifierNode) builder = wrapWithDraw(NodeDrawModifier(node), builder)
        if (node is LayoutModifierNode) builder = wrapWithLayout(NodeLayoutModifier(node), builder)
        if (node is ParentDataModifierNode) builder = wrapWithParentData(NodeParentDataModifier(node), builder)
        builder
      }

      else -> error("Unexpected modifier $modifier")
    }

/**
 * Adapts a draw node to the DrawModifier interface that wrapWithDraw expects.
 */
private class NodeDrawModifier(val node: DrawModifierNode) : DrawModifier {
  override fun ContentDrawScope.draw() = with(node) { draw() }
}

/**
 * Adapts a layout node to the LayoutModifier interface, delegating measure to the node.
 */
private class NodeLayoutModifier(val node: LayoutModifierNode) : LayoutModifier {
  override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult =
    with(node) { measure(measurable, constraints) }
}

/**
 * Adapts a parent-data node to ParentDataModifier, delegating modifyParentData to the node.
 */
private class NodeParentDataModifier(val node: ParentDataModifierNode) : ParentDataModifier {
  override fun Density.modifyParentData(parentData: Any?): Any? = with(node) { modifyParentData(parentData) }
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithRemeasurement(
  modifier: RemeasurementModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  // Set on every layout pass so a forced remeasure re-runs the latest one.
  var requestRelayout: ((Any) -> Unit)? = null
  // A new Remeasurement is handed to the modifier on each composition of this function. It shares
  // requestRelayout with the layout lambda below.
  modifier.onRemeasurementAvailable(remeasurement = object : Remeasurement {
    // Does nothing to the layout until at least one layout pass has run, because requestRelayout
    // is still null before then.
    override fun forceRemeasure() {
      requestRelayout?.invoke("forceRemeasure")
    }
  })
  return contentLayoutBuilder.modify { constraints: Constraints ->
    val layoutScope = currentRecomposeScope
    requestRelayout = { layoutScope.invalidate() }
    performLayout(contentLayoutBuilder, constraints)
  }
}

/**
 * The consumer and provider checks are independent, so a modifier that is both does both. Content
 * runs exactly once on either path.
 */
internal fun wrapWithModifierLocalConsumerAndProvider(
  modifier: Modifier,
  content: @Composable (ElnoviaContext) -> Unit
): @Composable ElnoviaContext.() -> Unit = @OptOutFromScopes {
  if (modifier is ModifierLocalConsumer) {
    // The consumer's work is scoped by the modifier instance, giving it a stable place in the
    // composition.
    scope(modifier) {
      _lambda(body = ApplyModifierWrapWithModifierLocalConsumerAndProviderClosure1x1x1(modifier))
    }
  }
  if (modifier is ModifierLocalProvider<*>) {
    // These are the bindings of the current context, which the provider extends rather than
    // replaces.
    val parentBindings: Bindings =
        bindings
    // Recomputed only when the provided key, value or the parent bindings change.
    val updatedBindings =
        androidx.compose.runtime.remember(modifier::class,
                 modifier.key,
                 modifier.value,
                 parentBindings) {
          parentBindings.update(ApplyModifierWrapWithModifierLocalConsumerAndProviderUpdatedBindingsClosure1x1x1(modifier))
        }
    // The content runs under the extended bindings, so whatever the provider adds is visible to
    // it.
    withBindings(updatedBindings,
                 content)
  } else {
    content(this)
  }
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithOnRemeasured(
  modifier: OnRemeasuredModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  val debugName = "OnRemeasuredModifier"
  // The id comes from a scope keyed by the modifier. Remembering the previous size by this id
  // resets it whenever the id changes.
  val modifierId = scope(modifier) { ID(this) }
  val previousSize =
      remember(modifierId) {
        object {
          // Starts at an impossible size so the first measurement is always reported.
          var size =
              IntSize(Int.MIN_VALUE, Int.MIN_VALUE)
        }
      }
  // The layout lambda can outlive this composition, so it reads the latest modifier from the State
  // rather than the captured parameter.
  val updatedModifier =
      rememberUpdatedState(modifier)
  return contentLayoutBuilder.modify { constraints: Constraints ->
    val layoutThunk: LayoutThunk = performLayout(contentLayoutBuilder, constraints)
    // Only a change triggers the callback. A pass that measures 100x40 after 100x40 calls nothing,
    // and a following 120x40 calls onRemeasured once with 120x40.
    if (layoutThunk.size != previousSize.size) {
      previousSize.size = layoutThunk.size
      updatedModifier.value.onRemeasured(layoutThunk.size)
    }
    // The wrapper keeps the content's width and height. The content thunk and the modifier id go
    // to the realize closure.
    LayoutThunk(ID.NULL,
                layoutThunk.width,
                layoutThunk.height,
                constraints,
                realize = ApplyModifierWrapWithOnRemeasuredClosure1x1(layoutThunk, modifierId, debugName))
  }
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithOnGloballyPositioned(
  modifier: OnGloballyPositionedModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  val debugName = "OnGloballyPositionedModifier"
  val modifierId = scope(modifier) { ID(this) }
  // The realize closure gets the State itself, so it reads whichever modifier is current when it
  // runs.
  val updatedModifierDelegate: State<OnGloballyPositionedModifier> =
      rememberUpdatedState(modifier)
  return contentLayoutBuilder.modify { constraints: Constraints ->
    val layoutThunk: LayoutThunk = performLayout(contentLayoutBuilder, constraints)
    LayoutThunk(ID.NULL,
                layoutThunk.width,
                layoutThunk.height,
                constraints,
                realize = ApplyModifierWrapWithOnGloballyPositionedClosure1x1(layoutThunk,
                                                                            updatedModifierDelegate,
                                                                            modifierId,
                                                                            debugName))
  }
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithPointerInput(
  modifier: PointerInputModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  val debugName = "pointer input modifier"
  val modifierId = scope(modifier) { ID(this) }
  return contentLayoutBuilder.modify { constraints: Constraints ->
    val layoutThunk: LayoutThunk = performLayout(contentLayoutBuilder, constraints)
    // Unlike the positioned and remeasured wrappers, this passes the modifier instance to the
    // realize closure rather than a State.
    LayoutThunk(ID.NULL,
                layoutThunk.width,
                layoutThunk.height,
                constraints,
                realize = ApplyModifierWrapWithPointerInputClosure1x1(layoutThunk, modifierId, modifier, debugName))
  }
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithParentData(
  modifier: ParentDataModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  // This is computed during composition with the current density. It starts from the parent data
  // the content builder already carries, so nested parent-data modifiers see the value the inner
  // one produced.
  val parentData: Any? =
      with(modifier) {
        density.modifyParentData(contentLayoutBuilder.parentData)
      }
  // A new builder is made only when the content builder or the computed parent data changes;
  // otherwise the same instance is returned.
  return remember(contentLayoutBuilder,
                  parentData
  ) {
    contentLayoutBuilder.withComposableMeasurable(
        contentLayoutBuilder.composableMeasurable.withParentData(parentData))
  }
}

@OptOutFromScopes
@ExperimentalComposeUiApi
@Composable
private fun ElnoviaContext.wrapWithLayout(modifier: LayoutModifier,
                                        contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  val density =
      getCurrent(LocalDensity)
  val layoutDirection =
      getCurrent(LocalLayoutDirection)
  val modifierId = scope(modifier) { ID(this) }
  // The child emission stack is labelled with the modifier, which marks this layout in debug
  // locations.
  val emissionStack = layoutEmissionStack
      .child(DebugLocation("ElnoviaLayoutModifier$modifier"))
  val composer = currentComposer
  // The builder is rebuilt only when the modifier, density, layout direction or content builder
  // changes. The layout modifier measures the content through ComposableMeasurable.
  val layoutBuilder = androidx.compose.runtime.remember(modifier,
                               density,
                               layoutDirection,
                               contentLayoutBuilder) {
    LayoutBuilder(
        emissionStack,
        ComposableMeasurable(density,
                             layoutDirection,
                             modifier,
                             contentLayoutBuilder,
                             modifierId),
        ID.NULL,
        this@wrapWithLayout,
        composer
    )
  }
  return layoutBuilder
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithDrawCache(
  modifier: DrawCacheModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  // The density is read during composition and captured for the realize closure.
  val density =
      getCurrent(LocalDensity)
  val modifierId = scope(modifier) { ID(this) }
  return contentLayoutBuilder.modify { constraints: Constraints ->
    val layoutThunk: LayoutThunk =
        performLayout(contentLayoutBuilder, constraints)
    // Alignment lines and zIndex of the content are passed through unchanged, as are its width and
    // height.
    LayoutThunk(ID.NULL,
                layoutThunk.width,
                layoutThunk.height,
                constraints,
                layoutThunk.alignmentLines,
                layoutThunk.zIndex,
                ApplyModifierWrapWithDrawCacheClosure1x1(layoutThunk, modifier, modifierId, density))
  }
}

@OptOutFromScopes
@Composable
private fun ElnoviaContext.wrapWithDraw(
  modifier: DrawModifier,
  contentLayoutBuilder: LayoutBuilder
): LayoutBuilder {
  // The lambda is recreated on each composition, so the State always draws with the latest
  // modifier when the realize closure reads it.
  val currentDrawDelegate: State<ContentDrawScope.() -> Unit> =
      rememberUpdatedState {
        with(modifier) { draw() }
      }
  val modifierId = scope(modifier) { ID(this) }
  return contentLayoutBuilder.modify { constraints: Constraints ->
    val layoutThunk: LayoutThunk = performLayout(contentLayoutBuilder, constraints)
    LayoutThunk(ID.NULL,
                layoutThunk.width,
                layoutThunk.height,
                constraints,
                layoutThunk.alignmentLines,
                layoutThunk.zIndex,
                ApplyModifierWrapWithDrawClosure1x1(layoutThunk, modifierId, currentDrawDelegate))
  }
}
