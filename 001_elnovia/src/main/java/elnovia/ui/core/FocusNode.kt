package elnovia.ui.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import elnovia.Bindings
import elnovia.ID
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.MetaData
import fleet.util.openmap.BoundedOpenMap

/**
 * A node of the focus tree of a window. A [Root] and the [Target]s are selectors: each remembers its one
 * selected child target, and the chain of selections from the root down is the focus path. [Transparent]
 * nodes carry meta data and are looked through; [Data] nodes feed the action context. The selections, the
 * layer roots and [detached] are snapshot states, so that a cell of the focus ([focusState]) follows them.
 */
sealed class FocusNode(
  val debugName: String,
  val debugLocation: Any?,
) : Node {
  override var parent: FocusNode? = null

  private val childList = ArrayList<FocusNode>()

  override val children: List<FocusNode> get() = childList

  /** True once the node has left the tree. */
  var detached: Boolean by mutableStateOf(false)
    private set

  fun addChild(child: FocusNode) {
    if (child !in childList) childList.add(child)
  }

  /** Drops the children; they are emitted again by the next composition of this node's content. */
  fun clearChildren() {
    childList.clear()
    layoutIDs.clear()
  }

  private val layoutIDs = LinkedHashSet<ID>()

  /** The ids of the layouts built right under this node; recorded in debug mode, for the UI inspector. */
  val debugChildrenLayoutIDs: Set<ID> get() = layoutIDs

  fun addDebugChildLayoutID(id: ID) {
    layoutIDs.add(id)
  }

  /** Takes the node out of the tree: from its parent's children, its parent's selection and the layer roots. */
  fun detach() {
    if (detached) return
    val rootNode = rootOrNull()
    parent?.let { p ->
      p.childList.remove(this)
      if (p is Selector && p.selectedNode == this) p.selectedNode = null
    }
    if (this is Target && rootNode != null) rootNode.layerRoots = rootNode.layerRoots - this
    detached = true
  }

  private fun rootOrNull(): Root? {
    var node: FocusNode = this
    while (true) node = node.parent ?: return node as? Root
  }

  /** The root of the tree this node belongs to. */
  val root: Root
    get() = checkNotNull(rootOrNull()) { "Focus node $debugName is not attached to a root" }

  /** 0 for the window's base layer, else 1 + the index of the node's nearest layer root in [Root.layerRoots]. */
  open val layerIndex: Int
    get() {
      var node: FocusNode? = this
      while (node != null) {
        if (node is Target && node.isLayerRoot) {
          val rootNode = rootOrNull() ?: return 0
          return rootNode.layerRoots.indexOf(node) + 1
        }
        node = node.parent
      }
      return 0
    }

  override fun toString(): String = "${javaClass.simpleName}($debugName@${Integer.toHexString(hashCode())})"

  /** The top of a window's focus tree; [isFocused] says whether the window has focus. */
  class Root(
    debugName: String,
    location: Any,
    private val isFocused: () -> Boolean,
  ) : FocusNode(debugName, location), Selector {
    override var selectedNode: Target? by mutableStateOf(null)

    /** The layer roots (popups, dialogs, ...) in the order they appeared: the last is the topmost. */
    var layerRoots: List<Target> by mutableStateOf(emptyList())

    fun windowFocused(): Boolean = isFocused()

    /**
     * The nodes that get input, first the focused node of the topmost layer, then those of the layers below;
     * a modal layer stops the list: the layers under it get nothing.
     */
    val eventReceivers: List<FocusNode>
      get() {
        val result = ArrayList<FocusNode>()
        for (layer in layerRoots.asReversed()) {
          if (layer.detached) continue
          result.add(focusedNodeOf(layer))
          if (layer.modal) return result
        }
        result.add(focusedNodeOf(this))
        return result
      }

    private fun focusedNodeOf(layer: Selector): FocusNode {
      var node: Selector = layer
      while (true) {
        val next = node.selectedNode ?: break
        if (next.isLayerRoot || next.detached) break
        node = next
      }
      return node as FocusNode
    }
  }

  /** A node that can be selected, and focused when [canFocus]. */
  class Target(
    parent: FocusNode?,
    debugName: String,
    debugLocation: Any?,
    val bindings: Bindings? = null,
  ) : FocusNode(debugName, debugLocation), Selector {
    init {
      this.parent = parent
    }

    override var selectedNode: Target? by mutableStateOf(null)

    /** Sets [properties] from the modifiers' focus properties. */
    var propertyConfigurator: Any? = null

    /** Hears the focus state changes of this target. */
    var changeListener: Any? = null

    val properties: FocusTargetProperties = FocusTargetProperties()

    var canFocus: Boolean
      get() = properties.canFocus
      set(value) {
        properties.canFocus = value
      }

    var isLayerRoot: Boolean = false

    /** A modal layer root keeps input from the layers under it. */
    var modal: Boolean = false

    /** Whether next/previous focus traversal visits this target. */
    var isTraversable: Boolean = true

    var state: FocusState = Inactive
      private set

    fun setState(newState: FocusState) {
      if (state == newState) return
      state = newState
      @Suppress("UNCHECKED_CAST")
      (changeListener as? (FocusState) -> Unit)?.invoke(newState)
    }

    private object Inactive : FocusState {
      override val isFocused: Boolean get() = false
      override val hasFocus: Boolean get() = false
      override val isCaptured: Boolean get() = false
      override fun toString(): String = "Inactive"
    }
  }

  /** A node seen through by focus; it carries [meta] data, e.g. test data. */
  class Transparent(
    parent: FocusNode?,
    debugName: String,
    debugLocation: Any,
    meta: BoundedOpenMap<MetaData, Any>? = null,
  ) : FocusNode(debugName, debugLocation) {
    init {
      this.parent = parent
    }

    var meta: BoundedOpenMap<MetaData, Any> = meta ?: BoundedOpenMap.empty<MetaData, Any>()
  }

  /** A node that puts values into the action context through [data]. */
  class Data(
    parent: FocusNode?,
    debugLocation: Any,
  ) : FocusNode("data", debugLocation) {
    init {
      this.parent = parent
    }

    var data: FocusDataContext.() -> Unit = {}
  }
}

/** The focus properties of a target: whether it takes focus, and where next/previous/enter/exit go. */
class FocusTargetProperties {
  var canFocus: Boolean = true
  var next: FocusRequester = FocusRequester.Default
  var previous: FocusRequester = FocusRequester.Default

  /** Where focus goes when it enters the target, given the direction and whether the search goes on. */
  var enter: (FocusDirection, Boolean) -> FocusRequester = { _, _ -> FocusRequester.Default }
  var exit: (FocusDirection, Boolean) -> FocusRequester = { _, _ -> FocusRequester.Default }

  /** Takes canFocus, next and previous from Compose focus properties. */
  fun copyFrom(other: FocusProperties) {
    canFocus = other.canFocus
    next = other.next
    previous = other.previous
  }
}

/** The outcome of a focus search: a target to focus, or a requester that takes over from [origin]. */
sealed class FocusSearchResult {
  data class Default(val focusTarget: FocusNode.Target) : FocusSearchResult()

  data class Redirect(val requester: FocusRequester, val origin: FocusNode.Target) : FocusSearchResult()
}
