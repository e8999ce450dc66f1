/*
 * Keeps a tree of focus nodes built during composition and answers focus questions by walking it.
 * emitFocus attaches cached nodes under the node provided through a composition local,
 * withFocusNode makes a node the parent for nested content, and rememberFocusRoot creates the
 * root, which reads window focus. requestFocus works out which targets to exit and which to enter
 * along the selector chain, and each target's exit or enter property may let the request continue,
 * cancel it or redirect it. traverseFocus and nextChild step through selectable siblings for Next
 * and Previous. actionContext collects data nodes and traversable targets into weighted maps
 * tagged with layer index and walk position. In debug mode a shared visitedNodes set is emptied
 * each time a walk sequence is created.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.staticOptimizedCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.MetaData
import fleet.compose.foundation.focusTraversalScope
import fleet.preferences.isFleetDebugMode
import fleet.util.bifurcan.List as BifurcanList
import fleet.util.openmap.MutableBoundedOpenMap
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ReadScope
import elnovia.cell
import elnovia.remember
import elnovia.withBindings
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.FocusDataKey
import elnovia.model.getWeighted
import elnovia.model.putWeighted
import elnovia.windowManagement.extensions.isDispatchThread
import elnovia.windowManagement.extensions.windowManager
import elnovia.windowManagement.extensions.WindowPropertyKeys

/**
 * Holds the node that newly emitted focus nodes attach to; focusNode reads it and withFocusNode
 * replaces it for nested content.
 */
private val FocusNodeCompositionLocal: ProvidableCompositionLocal<FocusNode> =
    staticOptimizedCompositionLocalOf(8, FocusFocusNodeCompositionLocalClosure, FocusFocusNodeCompositionLocalClosure2)

@Deprecated("Use Modifier.focusRequester or Modifier.onFocusChanged instead, depending on the use case")
val ElnoviaContext.focusNode: FocusNode
    /**
     * Returns the nearest node provided by withFocusNode; emitFocus uses this as the parent of
     * each new child.
     */
    @Composable get() = FocusNodeCompositionLocal.current

@Composable
@Deprecated("Use Modifier.onFocusChanged instead")
fun ElnoviaContext.focusState(): Cell<Boolean> = cell(FocusFocusStateClosure(focusNode))

// Only tracked in debug mode
internal val visitedNodes = if (isFleetDebugMode()) HashSet<Any>() else null

/**
 * Builds a child with cons inside remember, so cons runs only when the remembered entry is created
 * and not on every composition. The observer registers a layer-root target with its root when
 * remembered and detaches the node when forgotten, so a composable that leaves the composition
 * takes its node out of the tree.
 */
@Composable
fun <T : FocusNode> ElnoviaContext.emitFocus(
    id: Any = Unit,
    cons: (parent: FocusNode) -> T
): T {
    val parent = focusNode
    // Fails fast instead of attaching a child to a subtree that has already left the tree.
    require(!parent.detached) { "Cannot emit children into a detached focusNode" }

    val child = remember(id) {
        val child = cons(parent)
        object : RememberObserver {
            val node: T = child

            override fun onRemembered() {
                // Only targets flagged as layer roots are recorded; root.layerRoots is replaced by
                // a new list holding the extra entry.
                if (child is FocusNode.Target && child.isLayerRoot) {
                    val root = child.root
                    root.layerRoots = root.layerRoots + child
                }
            }

            override fun onForgotten() {
                // withFocusNode depends on this step to drop children whose content is no longer
                // composed.
                child.detach()
            }

            override fun onAbandoned() {
            }
        }
    }.node
    // The parent link and addChild run on every composition, not only at creation, so a cached
    // node is linked again under its current parent.
    child.parent = parent
    parent.addChild(child)
    return child
}

/**
 * Makes focusNode the parent for everything content emits; in debug mode it is also exposed
 * through DebugFocusNodeLocal for inspection.
 */
@OptOutFromScopes
@Composable
fun <T> ElnoviaContext.withFocusNode(
    focusNode: FocusNode,
    content: @Composable (ElnoviaContext) -> T
): T {
    // The children stay: on the served Compose the parts of the content that are skipped do not emit their nodes again,
    // and a node leaves its parent when it is forgotten (see emitFocus).
    // The served Compose has no binding key on composition locals, nor the focus modifier locals
    // the node's no-op configurators were bound to, so the node is provided as a plain local.
    return ProvideValue(FocusNodeCompositionLocal provides focusNode) {
        // The second local is only provided when visitedNodes exists, which is only in debug mode.
        if (visitedNodes != null) ProvideValue(DebugFocusNodeLocal provides focusNode) { content(this) }
        else content(this)
    }
}

/** The focus node that the layouts built here belong to; provided only in debug mode, for the UI inspector. */
internal val DebugFocusNodeLocal: ProvidableCompositionLocal<FocusNode?> = staticCompositionLocalOf { null }

/**
 * Passes FocusMetaDataClosure as content to the private overload, which puts a transparent node
 * carrying the built metadata into the tree.
 */
@Composable
fun ElnoviaContext.metaData(metaBuilder: MutableBoundedOpenMap<MetaData, Any>.() -> Unit) {
    metaData(metaBuilder, FocusMetaDataClosure)
}

@Composable
private fun ElnoviaContext.metaData(
    metaBuilder: MutableBoundedOpenMap<MetaData, Any>.() -> Unit,
    content: (ElnoviaContext) -> Unit
) {
    // Uses the default id, so one transparent node is kept per call site; its debug location comes
    // from the builder lambda's class.
    val transparentNode = emitFocus { parent ->
        FocusNode.Transparent(parent, "metaData", DebugLocation(metaBuilder.javaClass))
    }
    // A new map is filled on every composition, and its persistent form replaces the node's meta
    // before content is composed.
    val metaMap: MutableBoundedOpenMap<MetaData, Any> = MutableBoundedOpenMap.from(persistentHashMapOf())
    metaBuilder(metaMap)
    transparentNode.meta = metaMap.persistent()
    withFocusNode(transparentNode) { content(it) }
}

/**
 * Chains focus properties, a layer-root modifier holding modal, id and onFocusLost, and a focus
 * traversal scope, in that order.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
fun Modifier.focusLayerRoot(
    modal: Boolean,
    id: Any? = null,
    onFocusLost: () -> Unit = FocusFocusLayerRootClosure
): Modifier =
    focusProperties(FocusFocusLayerRootClosure2)
        .then(FocusLayerRootModifier(modal, id, onFocusLost))
        .focusTraversalScope()

/**
 * A target counts as entered when focus within its layer reaches it and it also has a selected
 * child, so focus sits somewhere below it.
 */
internal fun FocusNode.Target.isEntered(): Boolean = hasFocusInLayer() && selectedChild() != null

@Composable
fun ElnoviaContext.rememberFocusRoot(debugName: String, debugLocation: DebugLocation): FocusNode.Root {
    // The non-null assertion throws if the window gives no subscription for the focused property.
    val windowFocused = windowPropertySubscription(WindowPropertyKeys.focused)!!

    return remember {
        object : RememberObserver {
            /**
             * The remember block has no key, so the root and the lambda capturing windowFocused
             * are created once, from the first composition.
             */
            val node = FocusNode.Root(debugName, debugLocation, FocusRememberFocusRootNodeClosure1x1x1(windowFocused))

            override fun onRemembered() {
            }

            override fun onForgotten() {
                // Selection is cleared across the whole subtree before the root detaches.
                node.clearSubtreeSelection()
                node.detach()
            }

            override fun onAbandoned() {
            }
        }
    }.node
}

/**
 * Returns true when focus lands on this node or a redirected requester succeeds, and false when
 * any exit or enter property returns Cancel or no focusable target is found. Exits are handled
 * before enters. For each one, Default moves on to the next target, Cancel aborts the whole
 * request, and any other requester takes over the request.
 */
@Deprecated("Use FocusRequester instead")
fun FocusNode.requestFocus(
    focusDirection: FocusDirection = FocusDirection.Enter,
    redirectOrigin: FocusNode.Target? = null
): Boolean {
    // The root, or a layer-root target that can focus itself, succeeds at once without any exit or
    // enter calls.
    if (this == root || this is FocusNode.Target && isLayerRoot && canFocus) return true

    // The cast throws when neither this node nor any ancestor is a target.
    val relevantTarget = selfOrParentTarget() as FocusNode.Target

    val (targetsToExit, targetsToEnter) = relevantTarget.focusTargetsToExitAndEnter(
        redirectOrigin = redirectOrigin
    )

    targetsToExit.forEach { targetToExit ->
        when (val customFocusSearchResult = targetToExit.properties.exit(focusDirection, true)) {
            FocusRequester.Default -> return@forEach
            FocusRequester.Cancel -> return false
            else -> return customFocusSearchResult.requestFocus(focusDirection)
        }
    }

    targetsToEnter.forEach { targetToEnter ->
        when (val customFocusSearchResult = targetToEnter.properties.enter(focusDirection, true)) {
            FocusRequester.Default -> return@forEach
            FocusRequester.Cancel -> return false
            else -> return customFocusSearchResult.requestFocus(focusDirection)
        }
    }

    // A root needs nothing further; otherwise the first focusable target found below
    // relevantTarget is asked to take focus, giving false when there is none.
    return if (this is FocusNode.Root) true else {
        val d = relevantTarget.firstValidTargetOrNull(focusDirection)?.requestFocus(focusDirection) ?: false
        d
    }

}

/**
 * Returns the targets to exit and the targets to enter, in the order in which `exit` or `enter` needs to be called.
 */
private fun FocusNode.Target.focusTargetsToExitAndEnter(
    redirectOrigin: FocusNode.Target?
): Pair<List<FocusNode.Target>, List<FocusNode.Target>> {
    // Starts at this target. While the walk below moves up, every selector whose selectedNode is
    // not the path child overwrites it, so it ends at the highest point where the current
    // selection leaves the requested path. If no selector diverges it stays this.
    var deepestAlreadyEnteredSelector: Selector = this

    // Collects this target and its target ancestors, stopping before a layer root or
    // redirectOrigin; a layer-root start yields an empty list. Example: A (layer root) > B > C
    // with this = C gives [C, B], and if both A and B select something else, the diverging
    // selector ends at A.
    val targetsToEndUpFocused = generateSequence(if (isLayerRoot) null else this) { target ->
        val parentSelector = target.selector()
        if (parentSelector.selectedNode != target) deepestAlreadyEnteredSelector = parentSelector
        (parentSelector as? FocusNode.Target)?.takeIf { !it.isLayerRoot && it != redirectOrigin }
    }.toList()

    // From the diverging selector, unless it is redirectOrigin or this, follows the currently
    // selected children downward, stopping at redirectOrigin. The list is reversed so the deepest
    // one exits first. Example: A selects X and X selects Y, giving [X, Y] and then [Y, X].
    val targetsToExit =
        generateSequence(
            deepestAlreadyEnteredSelector
                .takeIf { it != redirectOrigin && it != this }
                ?.selectedChild()
                ?.takeIf { it != redirectOrigin }
        ) { selector ->
            selector.selectedChild()?.takeIf {
                it != redirectOrigin
            }
        }.toList().asReversed()

    // Continuing the example with the diverging selector at A: [C, B] drops C, keeps B because B
    // is not A, and after reversal outer targets are entered first. With the diverging selector at
    // B the list is empty.
    val targetsToEnter = targetsToEndUpFocused.asSequence()
        // The target itself is not entered.
        .drop(1)
        .takeWhile { it != deepestAlreadyEnteredSelector }
        .toList()
        .asReversed()

    return Pair(targetsToExit, targetsToEnter)
}

/**
 * Goes through targets in the order the sequence yields them. The first one that can focus wins. A
 * non-focusable one with selectable children asks its enter property: Default goes on, Cancel ends
 * the search with null, and any other requester becomes a Redirect.
 */
private fun FocusNode.Target.firstValidTargetOrNull(
    focusDirection: FocusDirection,
): FocusSearchResult? {
    // visitedNodes is shared by every walk, so it is emptied before a new sequence is created; it
    // is null outside debug mode.
    visitedNodes?.clear()
    val targetsInDfsOrder = Sequence<FocusNode.Target> { FocusClosure2x1(this, focusDirection) }

    targetsInDfsOrder.forEach {
        if (it.canFocus) return FocusSearchResult.Default(it)
        // The cast requires each yielded target to be a Selector. A target that cannot focus and
        // has no selectable children is passed over without asking its enter property.
        if ((it as Selector).selectableChildren().isNotEmpty()) {
            when (val customFocusSearchResult = it.properties.enter(focusDirection, true)) {
                FocusRequester.Default -> return@forEach
                FocusRequester.Cancel -> return null
                else -> return FocusSearchResult.Redirect(customFocusSearchResult, it)
            }
        }
    }

    return null
}

/**
 * Check if this FocusNode has the final focus in terms of window manager and layers.
 */
fun FocusNode.hasGlobalFocus(): Boolean {
    // A detached node, an unfocused window, or a node under a higher layer's event receiver each
    // rule out global focus before selection inside the layer is checked.
    if (detached) return false
    if (!root.windowFocused()) return false
    if (isBlockedByModalFocusLayer()) return false
    // A node with no target on its path counts as focused once the earlier checks pass.
    return selfOrParentTarget()?.hasFocusInLayer() ?: true
}

/**
 * Returns true if the last event receiver of the [root] has a higher layer index than this [layerIndex].
 */
private fun FocusNode.isBlockedByModalFocusLayer(): Boolean {
    // The last event receiver is taken as the topmost one; last() throws when the root has none.
    // Example: that receiver has layerIndex 2 and this node has 1, so the node is blocked.
    return root.eventReceivers.last().layerIndex > layerIndex
}

/**
 * Selects this target in its selector only after non-layer-root selectors above have taken focus
 * recursively, so the selection chain is set from the top of the layer downward.
 */
internal fun FocusNode.Target.takeFocus() {
    selector().let {
        if (it is FocusNode.Target && !it.isLayerRoot) {
            it.takeFocus()
        }

        it.select(this)
    }
}

fun FocusNode.getAllMetaNodes(): Sequence<FocusNode.Transparent> {
    // The sequence is lazy, so visitedNodes is emptied when this is called, not when the result is
    // iterated.
    visitedNodes?.clear()
    return Sequence<FocusNode> { FocusGetAllMetaNodesInlinedDfsClosure1x1(this) }
        .filter(FocusGetAllMetaNodesClosure2)
        .map(FocusGetAllMetaNodesClosure3)
}

@Deprecated("Use ActionContextCollector together with Modifier.actionContextCollector()")
fun FocusNode.actionContext(includeChildren: Boolean = true): ActionContext {
    // The focus tree is read without locking, so callers must be on the window manager's dispatch
    // thread.
    require(isDispatchThread(windowManager())) {
        "The focus tree is not thread-safe; the actionContext must be created on the dispatch thread"
    }
    require(!detached) {
        "Cannot create an ActionContext from a detached FocusNode. The given FocusNode seems to be from a previous " +
                "reconciliation and has since left the tree. Please make sure to only use FocusNodes from the latest " +
                "focus tree."
    }

    // Each key maps to a list of weighted entries tagged with layer index and walk position;
    // getWeighted and getAllWeighted read them back.
    val map = mutableMapOf<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>()

    // Lets a data node put and read values in the shared map. Each put is tagged with the node's
    // layer index and its walk index, and get reads back through getWeighted, so a node can see
    // values put earlier in the walk.
    class ActionDataContext(val map: MutableMap<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>,
                            val node: FocusNode,
                            val index: Int)
        : FocusDataContext,
          ReadScope by ReadScope.empty {
        override fun <FocusDataType, AggregateType> get(key: FocusDataKey<FocusDataType, AggregateType>): AggregateType? =
            map.getWeighted(key)?.value as AggregateType?

        override fun <T, U> put(key: FocusDataKey<T, U>, value: T) {
            map.putWeighted(key, value, node.layerIndex, index)
        }
    }

    // Lists this node's target ancestors, root side first after the reversal, to be handed to the
    // walk together with the root.
    val targetPath = selfAndAscendants()
        .filterIsInstance<FocusNode.Target>()
        .asReversed()

    val dfsStart = (root as FocusNode) to targetPath

    // Set to the latest traversable target whose exit property cancels; after that only it and its
    // descendants are recorded as traversable.
    var latestSeenFocusTraversalRoot: FocusNode.Target? = null

    visitedNodes?.clear()
    val dfsSequence = Sequence<Pair<FocusNode, List<FocusNode.Target>>> {
        FocusActionContextInlinedDfsClosure1x1(dfsStart, includeChildren)
    }

    dfsSequence.forEachIndexed { index, (node, _) ->
        if (node is FocusNode.Target && node.isTraversable) {
            // A Cancel on exit marks a traversal boundary: targets collected so far are dropped,
            // so next and previous traversal built from this context stay inside the boundary. A
            // later nested boundary narrows the set again.
            if (node.properties.exit(FocusDirection.Exit, true) == FocusRequester.Cancel) {
                map.remove(CommonDataKeys.traversableFocusTargets)
                latestSeenFocusTraversalRoot = node
            }

            // Example: T1 at walk index 3 cancels its exit, so the earlier targets are removed. A
            // traversable target at index 5 below T1 is kept, and one at index 7 outside T1 is
            // skipped.
            if (latestSeenFocusTraversalRoot == null
                || node == latestSeenFocusTraversalRoot
                || node.isDescendantOf(latestSeenFocusTraversalRoot!!)
            )
                map.putWeighted(
                    CommonDataKeys.traversableFocusTargets,
                    node,
                    node.layerIndex,
                    index
                )
        }

        if (node is FocusNode.Data) {
            // Each data node writes through a fresh context carrying its walk index, so entries
            // added later in the walk are weighted by a higher index.
            node.data(ActionDataContext(map, node, index))
        }
    }

    return ActionContext(map)
}

/**
 * Returns this node first, then each parent up to the root; a detached chain simply stops at the
 * first null parent.
 */
private fun FocusNode.selfAndAscendants(): List<FocusNode> {
    val result = arrayListOf(this)
    var ascendant = parent
    while (ascendant != null) {
        result.add(ascendant)
        ascendant = ascendant.parent
    }
    return result
}

fun FocusNode.print() {
    println(treeDescription())
}

fun FocusNode.Root.focusPath(): List<FocusNode.Target> =
    generateSequence(this, FocusFocusPathClosure)
        .map(FocusFocusPathClosure2)
        .toList()

internal fun FocusNode.treeDescription(level: Int = 0): String {
    // Runs a data node's callback against a throwaway map so its values can be printed; every put
    // uses index 1.
    class TreeDataContext(val map: MutableMap<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>,
                          val node: FocusNode)
        : FocusDataContext,
          ReadScope by ReadScope.empty {
        override fun <FocusDataType, AggregateType> get(key: FocusDataKey<FocusDataType, AggregateType>): AggregateType? =
            map.getWeighted(key)?.value as AggregateType?

        override fun <T, U> put(key: FocusDataKey<T, U>, value: T) {
            map.putWeighted(key, value, node.layerIndex, 1)
        }
    }

    // Printing a Data node calls its data callback, so dumping the tree runs those callbacks.
    val nodeInfo = when (this) {
        is FocusNode.Root -> "Root $debugLocation; State: $selectedNode; Layer Roots: ${layerRoots.map { it.debugLocation }}"
        is FocusNode.Target -> buildString {
            append("Target $debugLocation; State: $selectedNode")
            if (isLayerRoot) append("; Layer Root")
            if (modal) append("; Modal")
        }
        is FocusNode.Data -> "Data $debugLocation; Data: ${
            mutableMapOf<FocusDataKey<*, *>, BifurcanList<ActionContext.Data<Any>>>().also { map ->
                data(TreeDataContext(map, this))
            }
        }"
        is FocusNode.Transparent -> "Transparent $debugLocation; Meta: $meta"
    }

    // Indents one space per level and recurses into children, one line per node.
    return buildString {
        append(" ".repeat(level) + nodeInfo)
        append('\n')
        children.forEach {
            append(it.treeDescription(level + 1))
        }
    }
}

private inline fun <reified T> dfs(
    startNode: T,
    noinline getChildren: (T) -> List<T>
): Sequence<T> {
    // The sequence is lazy, so visitedNodes is emptied when the sequence is created, not when it
    // is iterated.
    visitedNodes?.clear()
    return Sequence { FocusDfsIteratorClosure1x1(startNode, getChildren) }
}

/**
 * Tries targets collected later in actionContext's walk first. The first non-null traversal result
 * is returned, and a null result moves on to the next candidate.
 */
fun nextFocusNode(actionContext: ActionContext): FocusSearchResult? {
    actionContext.filteredFocusTargetsInReverseDfsOrder().forEach {
        return it.traverseFocus(FocusDirection.Next) ?: return@forEach
    }

    return null
}

fun previousFocusNode(actionContext: ActionContext): FocusSearchResult? {
    actionContext.filteredFocusTargetsInReverseDfsOrder().forEach {
        return it.traverseFocus(FocusDirection.Previous) ?: return@forEach
    }

    return null
}

/**
 * Searches the subtree of focusTarget through the sequence's results, and only Next and Previous
 * are accepted. Forward returns the first candidate that can focus. Backward searches that
 * candidate's own subtree again without the candidate and falls back to the candidate when nothing
 * below it can focus. A Redirect result is returned as it is.
 */
private fun FocusSearchResult.Default.firstFocusableDescendantTargetOrNull(
    focusDirection: FocusDirection,
    includeStartNode: Boolean = true
): FocusSearchResult? {
    val forward = when (focusDirection) {
        FocusDirection.Next -> true
        FocusDirection.Previous -> false
        else -> throw IllegalArgumentException("Unsupported focus direction for one-dimensional focus traversal: $focusDirection")
    }

    visitedNodes?.clear()
    val subtreeSearchResults = Sequence<FocusSearchResult> { FocusClosure1x1(this, forward, focusDirection) }

    subtreeSearchResults.forEach { searchResult ->
        when (searchResult) {
            is FocusSearchResult.Default -> {
                val candidate = searchResult.focusTarget
                // With includeStartNode false the start target itself is never returned, only
                // targets found below it.
                if (candidate.canFocus && (candidate != focusTarget || includeStartNode)) {
                    return when {
                        forward -> FocusSearchResult.Default(candidate)
                        else -> searchResult.firstFocusableDescendantTargetOrNull(focusDirection, includeStartNode = false)
                            ?: FocusSearchResult.Default(candidate)
                    }
                }
            }
            is FocusSearchResult.Redirect -> return searchResult
        }
    }

    return null
}

/**
 * Selectable children in order, reversed for backward traversal, each wrapped as a Default result.
 */
internal fun FocusNode.Target.childSearchResultsInFocusOrder(forward: Boolean): List<FocusSearchResult.Default> =
    (this as Selector).selectableChildren()
        .let {
            when {
                forward -> it
                else -> it.asReversed()
            }
        }
        .map(FocusSearchResult::Default)

/**
 * Finds the next target in one dimension from this node's nearest target. The target's next or
 * previous property can cancel the move or redirect it. Forward from a target with nothing
 * selected looks below the target first. Backward from an entered target asks exit and may stop at
 * the target itself. Otherwise siblings are walked through nextChild and each sibling's subtree is
 * searched.
 */
fun FocusNode.traverseFocus(focusDirection: FocusDirection): FocusSearchResult? {
    val forward = when (focusDirection) {
        FocusDirection.Next -> true
        FocusDirection.Previous -> false
        else -> throw IllegalArgumentException("Unsupported focus direction for one-dimensional focus traversal: $focusDirection")
    }

    // Without any target on the path there is nothing to traverse.
    val target = selfOrParentTarget() ?: return null
    val relevantProperty = when {
        forward -> target.properties.next
        else -> target.properties.previous
    }

    when (relevantProperty) {
        FocusRequester.Default -> Unit
        FocusRequester.Cancel -> return null
        else -> return FocusSearchResult.Redirect(relevantProperty, target)
    }

    // Moving forward from a target with nothing selected first tries its own descendants, skipping
    // the target.
    if (forward && target.selectedNode == null) {
        target
            .let(FocusSearchResult::Default)
            .firstFocusableDescendantTargetOrNull(focusDirection, includeStartNode = false)
            ?.also { return it }
    }

    // Moving backward out of an entered target lands on the target itself when its exit property
    // allows it and it can focus.
    if (!forward && target.selectedNode != null) {
        when (val customFocusSearchResult = target.properties.exit(focusDirection, true)) {
            FocusRequester.Default -> Unit
            FocusRequester.Cancel -> return null
            else -> return FocusSearchResult.Redirect(customFocusSearchResult, target)
        }

        if (target.canFocus) return target.let(FocusSearchResult::Default)
    }

    val selector = target.selector()

    val selectableSiblings = selector.selectableChildren().let {
        when {
            forward -> it
            else -> it.asReversed()
        }
    }

    // Starts at target and keeps asking nextChild for the following sibling; a Redirect or a null
    // result ends the chain. take bounds the walk to one lap. Example: siblings [A, B, C], start
    // at B going forward under the topmost selector gives C, A, B.
    val siblingSearchResults =
        generateSequence<FocusSearchResult>(target.let(FocusSearchResult::Default)) { searchResult: FocusSearchResult ->
            when (searchResult) {
                is FocusSearchResult.Default ->
                    nextChild(
                        selector = selector,
                        selectableChildren = selectableSiblings,
                        currentChild = searchResult.focusTarget,
                        focusDirection = focusDirection
                    )
                is FocusSearchResult.Redirect -> null
            }
        }
            // The first value is always the start node, which is not a child
            .drop(1)
            .take(selectableSiblings.size)

    // Each sibling's subtree is searched including the sibling itself; a Redirect ends the whole
    // traversal at once.
    siblingSearchResults.forEach {
        when (it) {
            is FocusSearchResult.Redirect -> return@traverseFocus it
            is FocusSearchResult.Default -> it.firstFocusableDescendantTargetOrNull(focusDirection)?.also { return it }
        }
    }

    return null
}

/**
 * Returns the following child. At the last child, a target selector's exit property decides:
 * Cancel wraps to the first child, another requester gives a Redirect, and Default falls through.
 * After that, the search wraps only when no selector sits above; otherwise null ends the caller's
 * chain. last() and the index 0 lookups throw when the list is empty.
 */
internal fun nextChild(
    selector: Selector,
    selectableChildren: List<FocusNode.Target>,
    currentChild: FocusNode.Target,
    focusDirection: FocusDirection
): FocusSearchResult? {
    if (currentChild != selectableChildren.last()) {
        // If currentChild is not in the list, indexOf gives -1 and the first child is returned.
        val currentIndex = selectableChildren.indexOf(currentChild)
        return FocusSearchResult.Default(selectableChildren[currentIndex + 1])
    }

    (selector as? FocusNode.Target)?.properties?.exit?.invoke(focusDirection, true)?.let { requester ->
        when (requester) {
            FocusRequester.Default -> Unit
            FocusRequester.Cancel -> return FocusSearchResult.Default(selectableChildren[0])
            else -> return FocusSearchResult.Redirect(requester, selector as FocusNode.Target)
        }
    }

    // Wrap around only at the topmost selector
    return if ((selector as Node).selector() == null) FocusSearchResult.Default(selectableChildren[0]) else null
}

/**
 * Without a layer filter, returns every traversable target in reverse, and the non-null assertion
 * throws when none was collected. With a filter, reversed weighted entries are kept only while
 * their layer matches. Example: layers [0, 0, 1, 1] with filter 1 give the two layer-1 targets,
 * while filter 0 gives none.
 */
private fun ActionContext.filteredFocusTargetsInReverseDfsOrder(): Sequence<FocusNode.Target> {
    val layerIndexFilter = get(CommonDataKeys.layerIndexFilterForActions)

    return when (layerIndexFilter) {
        null ->
            get(CommonDataKeys.traversableFocusTargets)!!
                .asReversed()
                .asSequence()

        else ->
            getAllWeighted(CommonDataKeys.traversableFocusTargets)
                .asReversed()
                .asSequence()
                .takeWhile { weightedValue ->
                    weightedValue.focusLayerIndex == layerIndexFilter
                }
                .map(FocusFilteredFocusTargetsInReverseDfsOrderClosure2)
    }
}

/**
 * checkNotNull throws IllegalStateException when neither this node nor any ancestor is a Selector.
 */
fun Node.selfOrParentSelector(): Selector = when (this) {
    is Selector -> this
    else -> checkNotNull(selector()) {
        "Focus node does not have an ascendant selector and isn't a selector itself: $this"
    }
}

/**
 * Gets the closest ancestor that is also a [Selector].
 *
 * @see selfOrParentSelector
 */
fun Node.selector(): Selector? {
    // The local parent shadows the property and moves up one step per generated element, so the
    // walk is lazy and stops at the first Selector.
    var parent = parent
    return generateSequence {
        parent?.also { parent = it.parent }
    }.filterIsInstance<Selector>().firstOrNull()
}

/**
 * Variant for targets that throws when a target has no selector above it.
 */
internal fun FocusNode.Target.selector(): Selector = checkNotNull((this as FocusNode).selector()) {
    "Target focus node does not have a parent selector: $this"
}

/**
 * Checks this node first, then each ancestor, and keeps the first one that is a target.
 */
fun Node.selfOrParentTarget(): FocusNode.Target? = let { node ->
    fun ancestorSequence() = generateSequence(node) { it.parent }
    ancestorSequence().map { it as? FocusNode.Target ?: return@map null }
        .filterNotNull()
        .firstOrNull()
}

/**
 * Transparent nodes are flattened, so targets inside them count as direct children; Data and other
 * kinds add nothing.
 */
private fun Node.selectableChildren(): List<FocusNode.Target> {
    val selectableChildren = children.flatMap { child ->
        when (child) {
            is FocusNode.Target -> listOf(child)
            is FocusNode.Transparent -> child.selectableChildren()
            else -> emptyList()
        }
    }
    return selectableChildren
}

internal fun Selector.selectableChildren(): List<FocusNode.Target> = (this as Node).selectableChildren()

/**
 * Strict test: a node is not its own descendant, and reaching a null parent ends with false.
 */
private fun FocusNode.isDescendantOf(other: FocusNode): Boolean = when {
    parent == other -> true
    parent == null -> false
    else -> parent!!.isDescendantOf(other)
}

/**
 * Checks whether the closest target of this node is selected, up to its layer root.
 */
fun FocusNode.hasFocusInLayer(): Boolean {
    // Walks up target by target. Each target must be its selector's selected node, and the walk
    // ends with true at a layer-root selector or when no target remains above.
    return when {
        detached -> false
        this is FocusNode.Root -> true
        else -> selfOrParentTarget()?.let { targetAscendant ->
            val selector = targetAscendant.selector()
            if (selector.selectedNode != targetAscendant) return false

            when {
                // We need to differentiate here between a layer root target, whose parent selection state we don't care
                // about, and a normal target, whose parent selection state we do care about.
                selector is FocusNode.Target && selector.isLayerRoot -> true
                else -> (selector as Node).selfOrParentTarget()?.hasFocusInLayer() ?: true
            }
        }
            ?: true
    }
}

/**
 * Keeps only the selected target among the children while keeping every Data node, flattening
 * Transparent nodes; any other kind fails with error.
 */
internal fun FocusNode.selectedChildAndData(selectedNode: FocusNode.Target?): Iterable<FocusNode> =
    children.flatMap<FocusNode, FocusNode> { child ->
        when (child) {
            is FocusNode.Target -> if (child == selectedNode) listOf(child) else emptyList()
            is FocusNode.Data -> listOf(child)
            is FocusNode.Transparent -> child.selectedChildAndData(selectedNode)
            else -> error("Unexpected FocusNode encountered while collecting data: $child")
        }
    }

internal fun Selector.selectedChild(): FocusNode.Target? = (this as Node).ownSelectedChild(selectedNode)

/**
 * Looks through transparent children for the target equal to selectedNode, returning null when
 * none matches.
 */
private fun Node.ownSelectedChild(selectedNode: FocusNode.Target?): FocusNode.Target? {
    val selectedChildren = children.mapNotNull { child ->
        when (child) {
            is FocusNode.Target -> if (child == selectedNode) child else null
            is FocusNode.Data -> null
            is FocusNode.Transparent -> child.ownSelectedChild(selectedNode)
            else -> error("Unexpected FocusNode encountered while collecting data: $child")
        }
    }

    // Like singleOrNull, but fails if more than one child is selected
    var single: FocusNode.Target? = null
    // require throws when more than one entry matches selectedNode instead of picking one.
    var found = false
    for (element in selectedChildren) {
        require(!found) { "Collection contains more than one matching element: $single, $element" }
        single = element
        found = true
    }
    return single
}
