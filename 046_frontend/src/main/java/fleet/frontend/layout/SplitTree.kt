/*
 * Finds neighbouring tab groups in a tree of split panels whose leaves are tab groups, either in
 * depth-first order or in a screen direction. Geometry is measured in fractions of the root panel:
 * leafSize and leafOffset walk from a leaf's parent up to the root, and only ancestors split along
 * the requested axis change the result. The directional finders cycle through the leaves with
 * findNextLeaf or findPreviousLeaf, which wrap at the ends. They test each candidate's rectangle
 * against the current leaf, optionally aligned to the primary caret's position mapped through the
 * editor viewport.
 */
package fleet.frontend.layout

import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import elnovia.ui.components.editor.IEditorViewport

/**
 * Keeps the topmost SplitPanelEntity on the parent chain, which is the receiver itself when no
 * ancestor is a split panel.
 */
fun SplitPanelEntity.rootSplitPanel(): SplitPanelEntity {
  return generateSequence<LayoutEntity>(this, LayoutEntity::parent)
    .filterIsInstance<SplitPanelEntity>()
    .last()
}

/**
 * splitPart must be a direct child of the receiver. The search climbs until an ancestor has a
 * sibling after the subtree just left, then descends to that sibling's first leaf; past the last
 * leaf it wraps to the root's first leaf, so a single-leaf tree returns splitPart.
 */
fun SplitPanelEntity.findNextLeaf(splitPart: TabGroupEntity): TabGroupEntity {
  return run {
    var parent: LayoutEntity = splitPart
    var maybeParent: LayoutEntity? = null
    var result: SplitPanelEntity? = this
    while (result != null) {
      val index = result.splits.indexOf(parent)
      if (index < result.splits.size - 1) {
        val node = result.splits[index + 1]
        return@run when (node) {
          is TabGroupEntity -> node
          else -> (node as SplitPanelEntity).findFirstLeaf()
        }
      }
      else {
        parent = result
        maybeParent = result.parent
        result = maybeParent as? SplitPanelEntity
      }
    }
    return@run rootSplitPanel().findFirstLeaf()
  }
}

/**
 * Mirror of findNextLeaf: takes the sibling before the subtree, descends to its last leaf, and
 * wraps to the root's last leaf before the first.
 */
fun SplitPanelEntity.findPreviousLeaf(splitPart: TabGroupEntity): TabGroupEntity =
  run {
    var parent: LayoutEntity = splitPart
    var maybeParent: LayoutEntity? = null
    var result: SplitPanelEntity? = this
    while (result != null) {
      val index = result.splits.indexOf(parent)
      if (index > 0) {
        val node = result.splits[index - 1]
        return@run when (node) {
          is TabGroupEntity -> node
          else -> (node as SplitPanelEntity).findLastLeaf()
        }
      }
      else {
        parent = result
        maybeParent = result.parent
        result = maybeParent as? SplitPanelEntity
      }
    }
    return@run rootSplitPanel().findLastLeaf()
  }

fun SplitPanelEntity.findRightLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): TabGroupEntity? {
  // Coordinates are fractions of the root, so x + w is the current leaf's right edge.
  val x = leafX(splitPart)
  val w = leafWidth(splitPart)
  // Probes at the caret's height when editor and viewport yield one, otherwise at the leaf's top
  // edge.
  val y = cursorY(splitPart, editor, viewport) ?: leafY(splitPart)

  var leaf = splitPart
  var parent = this
  // Returns the first leaf in traversal order, not the nearest, that starts at or past the right
  // edge and spans y; null once the cycle returns to splitPart.
  do {
    leaf = parent.findNextLeaf(leaf)
    // Re-reading the parent keeps findNextLeaf's precondition that the leaf is a direct child of
    // the panel it is called on.
    parent = leaf.parent as SplitPanelEntity
    val lx = parent.leafX(leaf)
    val ly = parent.leafY(leaf)
    val lh = parent.leafHeight(leaf)
    if (x + w <= lx && ly <= y && y < ly + lh) {
      return@findRightLeaf leaf
    }
  }
  while (leaf != splitPart)
  return null
}

fun SplitPanelEntity.findLeftLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): TabGroupEntity? {
  val x = leafX(splitPart)
  val y = cursorY(splitPart, editor, viewport) ?: leafY(splitPart)
  var leaf = splitPart
  var parent = this
  do {
    leaf = parent.findPreviousLeaf(leaf)
    parent = leaf.parent as SplitPanelEntity
    val lx = parent.leafX(leaf)
    val ly = parent.leafY(leaf)
    val lh = parent.leafHeight(leaf)
    // Only the candidate's left edge is compared, so any leaf starting further left that spans y
    // qualifies.
    if (lx < x && ly <= y && y < ly + lh) {
      return@findLeftLeaf leaf
    }
  }
  while (leaf != splitPart)
  return null
}

fun SplitPanelEntity.findTopLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): TabGroupEntity? {
  val y = leafY(splitPart)
  val x = cursorX(splitPart, editor, viewport) ?: leafX(splitPart)
  var leaf = splitPart
  var parent = this
  do {
    leaf = parent.findPreviousLeaf(leaf)
    parent = leaf.parent as SplitPanelEntity
    val lx = parent.leafX(leaf)
    val ly = parent.leafY(leaf)
    val lw = parent.leafWidth(leaf)
    if (ly < y && lx <= x && x < lx + lw) {
      return@findTopLeaf leaf
    }
  }
  while (leaf != splitPart)
  return null
}

fun SplitPanelEntity.findBottomLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): TabGroupEntity? {
  val y = leafY(splitPart)
  val h = leafHeight(splitPart)
  val x = cursorX(splitPart, editor, viewport) ?: leafX(splitPart)
  var leaf = splitPart
  var parent = this
  do {
    // The search steps forward through the leaves, and the full cycle still reaches every
    // leaf.
    leaf = parent.findNextLeaf(leaf)
    parent = leaf.parent as SplitPanelEntity
    val lx = parent.leafX(leaf)
    val ly = parent.leafY(leaf)
    val lw = parent.leafWidth(leaf)
    // Example: a leaf at y 0.0 with height 0.5 accepts a candidate whose top is 0.5.
    if (ly >= y + h && lx <= x && x < lx + lw) {
      return@findBottomLeaf leaf
    }
  }
  while (leaf != splitPart)
  return null
}

/**
 * Descends through first children; any node that is not a panel is cast to TabGroupEntity, and an
 * empty splits list makes first() throw.
 */
fun SplitPanelEntity.findFirstLeaf(): TabGroupEntity {
  var parent: LayoutEntity = this
  while (parent is SplitPanelEntity) {
    parent = parent.splits.first()
  }
  return parent as TabGroupEntity
}

fun SplitPanelEntity.findLastLeaf(): TabGroupEntity {
  var parent: LayoutEntity = this
  while (parent is SplitPanelEntity) {
    parent = parent.splits.last()
  }
  return parent as TabGroupEntity
}

fun SplitPanelEntity.leafWidth(splitPart: TabGroupEntity): Float {
  return leafSize(splitPanel = this, splitPart = splitPart, direction = SplitLayout.Horizontal)
}

fun SplitPanelEntity.leafHeight(splitPart: TabGroupEntity): Float {
  return leafSize(splitPanel = this, splitPart = splitPart, direction = SplitLayout.Vertical)
}

fun SplitPanelEntity.leafX(splitPart: TabGroupEntity): Float {
  return leafOffset(splitPanel = this, splitPart = splitPart, direction = SplitLayout.Horizontal)
}

fun SplitPanelEntity.leafY(splitPart: TabGroupEntity): Float {
  return leafOffset(splitPanel = this, splitPart = splitPart, direction = SplitLayout.Vertical)
}

private fun leafSize(
  splitPanel: SplitPanelEntity,
  splitPart: TabGroupEntity,
  direction: SplitLayout,
): Float {
  var size = 1f
  run {
    val allContainingParents = mutableListOf<SplitPanelEntity>()
    var parent: SplitPanelEntity? = splitPanel
    while (parent != null) {
      // Panels split along the other axis, or with a single child, leave the extent along this
      // axis unchanged.
      if (parent.splitLayout == direction && parent.splits.size > 1) {
        allContainingParents.add(parent)
      }
      val child = parent as LayoutEntity
      parent = child.parent as? SplitPanelEntity
    }
    for (aParent in allContainingParents.reversed()) {
      // lastSplitRatio is the first child's share. Example: root ratio 0.3 with the leaf in its
      // second child, then nested ratio 0.5 with the leaf first, gives 0.7 × 0.5 = 0.35.
      size *= when {
        aParent.isInFirstSubTree(splitPart) -> aParent.lastSplitRatio!!
        else -> 1 - aParent.lastSplitRatio!!
      }
    }
  }
  return size
}

/**
 * [splitPart] must exist in the tree rooted by [split]
 */
private fun isInSubTree(split: SplitPanelEntity, splitPart: TabGroupEntity): Boolean {
  // Only the first and last children are searched, so each panel is treated as having two
  // children.
  val firstChild = split.splits.first()
  val secondChild = split.splits.last()
  if (firstChild == splitPart || secondChild == splitPart) {
    return true
  }
  return firstChild is SplitPanelEntity && isInSubTree(firstChild, splitPart) ||
         secondChild is SplitPanelEntity && isInSubTree(secondChild, splitPart)
}


/**
 * [splitPart] must exist in the tree rooted by [this]
 */
private fun SplitPanelEntity.isInFirstSubTree(splitPart: TabGroupEntity): Boolean {
  val firstChild = splits.first()
  val secondChild = splits.last()
  // A leaf directly under either child is decided at once; otherwise only the first subtree is
  // searched, and by the precondition a miss means the second.
  if (firstChild == splitPart) {
    return true
  }
  if (secondChild == splitPart) {
    return false
  }
  return firstChild is SplitPanelEntity && isInSubTree(firstChild, splitPart)
}

/**
 * leafIndex is 1-based, so the position of the root's last leaf equals the number of leaves.
 */
fun SplitPanelEntity.treeLeafCount(): Int =
  leafIndex(splitPart = rootSplitPanel().findLastLeaf())

/**
 * Counts forward steps from the root's first leaf until it reaches splitPart, which must be in the
 * tree for the loop to end.
 */
fun SplitPanelEntity.leafIndex(splitPart: TabGroupEntity): Int {
  val parent = splitPart.parent as SplitPanelEntity
  var current = parent.rootSplitPanel().findFirstLeaf()
  var i = 1
  while (current != splitPart) {
    val currentParent = current.parent as SplitPanelEntity
    current = currentParent.findNextLeaf(current)
    ++i
  }
  return i
}

private fun leafOffset(
  splitPanel: SplitPanelEntity,
  splitPart: TabGroupEntity,
  direction: SplitLayout,
): Float {
  var parentSize = 1f
  var size = 0f
  run {
    val allContainingParents = mutableListOf<SplitPanelEntity>()
    var parent: SplitPanelEntity? = splitPanel
    while (parent != null) {
      if (parent.splitLayout == direction && parent.splits.size > 1) {
        allContainingParents.add(parent)
      }
      val child = parent as LayoutEntity
      parent = child.parent as? SplitPanelEntity
    }
    // The root is processed first because each offset step is scaled by the extent left by the
    // ancestors above it.
    for (aParent in allContainingParents.reversed()) {
      if (aParent.isInFirstSubTree(splitPart)) {
        size += 0f
        parentSize *= aParent.lastSplitRatio!!
      }
      else {
        // Example: root ratio 0.3 with the leaf second gives offset 0.3 and extent 0.7; a nested
        // ratio 0.5 with the leaf second again adds 0.35, for 0.65.
        size += parentSize * aParent.lastSplitRatio!!
        parentSize *= 1f - aParent.lastSplitRatio!!
      }
    }
  }
  return size
}


private fun SplitPanelEntity.cursorY(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): Float? {
  // A null result makes callers fall back to the leaf's own edge.
  if (editor == null || viewport == null) return null
  val offset = editor.multiCaret.primaryCaret.offset
  val viewportRect = viewport.viewportRect ?: return null
  val y = viewport.offsetToPoint(offset)?.y ?: return null
  // Converts the caret's screen y to a fraction of the viewport height, then places it in the
  // leaf's span; example: 0.25 in a leaf at y 0.5 with height 0.4 gives 0.6.
  val yPercentage = (y - viewportRect.top) / (viewportRect.bottom - viewportRect.top)
  val currentLeafY = leafY(splitPart)
  return currentLeafY + leafHeight(splitPart) * yPercentage
}

private fun SplitPanelEntity.cursorX(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): Float? {
  if (editor == null || viewport == null) return null
  val offset = editor.multiCaret.primaryCaret.offset
  val viewportRect = viewport.viewportRect ?: return null

  val x = viewport.offsetToPoint(offset)?.x ?: return null
  // Same mapping as cursorY, along the horizontal axis.
  val xPercentage = (x - viewportRect.left) / (viewportRect.right - viewportRect.left)
  val currentLeafX = leafX(splitPart)
  return currentLeafX + leafWidth(splitPart) * xPercentage
}
