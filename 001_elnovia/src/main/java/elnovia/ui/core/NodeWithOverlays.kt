/*
 * Deprecated pairing of a LayoutNode with a cell of overlays, with equality, hashing, string form
 * and destructuring written by hand.
 */
package elnovia.ui.core

import elnovia.Cell

@Deprecated("Use Compose API")
class NodeWithOverlays internal constructor(
  val node: LayoutNode,
  internal val overlays: Cell<List<Overlay>>,
) {
  /**
   * Public constructor that uses EmptyOverlays for overlays.
   */
  constructor(node: LayoutNode) : this(node = node, overlays = EmptyOverlays)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as NodeWithOverlays

    if (node != other.node) return false
    if (overlays != other.overlays) return false

    return true
  }

  /**
   * Combines both fields with the usual 31 multiplier, matching equals, which compares node and
   * then overlays.
   */
  override fun hashCode(): Int {
    var result = node.hashCode()
    result = 31 * result + overlays.hashCode()
    return result
  }

  override fun toString(): String = "NodeWithOverlays(node=$node, overlays=$overlays)"

  internal operator fun component1(): LayoutNode = node

  internal operator fun component2(): Cell<List<Overlay>> = overlays
}
