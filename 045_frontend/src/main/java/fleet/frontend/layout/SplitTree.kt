/*
 * Moves focus around a tree of split panels whose leaves are tab groups. It offers in-order next
 * and previous walks that wrap around, descent to the first or last leaf, and neighbour searches
 * in four directions. Each leaf's position and size are fractions of the root area, found by
 * combining split ratios down the chain of ancestor panels that split in the same direction. The
 * directional searches step through leaves with the in-order walks and test each one against the
 * source leaf's edge. When an editor and viewport are given, the primary caret's projected
 * position is the point that must fall inside the target. Functions that take a leaf use their
 * receiver as that leaf's direct parent.
 */
package fleet.frontend.layout

import androidx.compose.ui.unit.Dp
import fleet.common.document.EditorEntity
import fleet.frontend.editor.multiCaret
import elnovia.ui.components.editor.IEditorViewport

// Tolerance for comparing fractional leaf coordinates.
private const val THRESHOLD = 0.001f

/**
 * Follows parent links upward and keeps the last split panel seen, which is the topmost one.
 */
fun SplitPanelEntity.rootSplitPanel(): SplitPanelEntity {
  return generateSequence(this as LayoutEntity) { it.parent }.filterIsInstance<SplitPanelEntity>().last()
}

/**
 * Finds the leaf after splitPart in depth-first order. It climbs until some level has a sibling
 * after the current node, then descends to that sibling's first leaf. From the last leaf it wraps
 * to the root's first leaf.
 */
fun SplitPanelEntity.findNextLeaf(splitPart: TabGroupEntity): TabGroupEntity {
  var current: LayoutEntity = splitPart
  var parent: SplitPanelEntity? = this
  while (parent != null) {
    val siblings = parent.splits
    val currentIndex = siblings.indexOf(current)
    if (currentIndex < siblings.size - 1) {
      return when (val node = siblings[currentIndex + 1]) {
        is TabGroupEntity -> node
        else -> (node as SplitPanelEntity).findFirstLeaf()
      }
    }
    // There is no later sibling at this level, so the check repeats one level up with this panel
    // as the current node.
    current = parent
    parent = current.parent as? SplitPanelEntity
  }
  return rootSplitPanel().findFirstLeaf()
}

/**
 * Mirrors findNextLeaf: it takes the nearest earlier sibling's last leaf and wraps from the first
 * leaf to the root's last leaf.
 */
fun SplitPanelEntity.findPreviousLeaf(splitPart: TabGroupEntity): TabGroupEntity {
  var current: LayoutEntity = splitPart
  var parent: SplitPanelEntity? = this
  while (parent != null) {
    val siblings = parent.splits
    val currentIndex = siblings.indexOf(current)
    if (currentIndex > 0) {
      return when (val node = siblings[currentIndex - 1]) {
        is TabGroupEntity -> node
        else -> (node as SplitPanelEntity).findLastLeaf()
      }
    }
    current = parent
    parent = current.parent as? SplitPanelEntity
  }
  return rootSplitPanel().findLastLeaf()
}

// The directional searches walk the leaves in order, wrapping around, until a matching leaf is found
// or the walk comes back to splitPart.
fun SplitPanelEntity.findRightLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): TabGroupEntity? {
  // y is the caret's projected height in root fractions, or the leaf's top edge when no caret
  // point is available.
  val x = leafX(splitPart)
  val w = leafWidth(splitPart)
  val y = caretY(splitPart, editor, viewport) ?: leafY(splitPart)
  var start: TabGroupEntity = splitPart
  var current = start
  var parent: SplitPanelEntity = this
  do {
    current = parent.findNextLeaf(current)
    // The parent is reset so the next step and the geometry queries use the new leaf's own parent
    // as receiver.
    parent = current.parent as SplitPanelEntity
    val x2 = parent.leafX(current)
    val y2 = parent.leafY(current)
    val h2 = parent.leafHeight(current)
    // Accepts a leaf whose left edge is at or past the source's right edge, within THRESHOLD, and
    // whose vertical span contains y. Example: source x 0 and w 0.5, candidate x2 0.5 spanning 0
    // to 1, y 0.3 matches.
    if (x + w <= x2 + THRESHOLD && y2 <= y && y < y2 + h2) {
      return current
    }
  } while (current != start)
  return null
}

fun SplitPanelEntity.findLeftLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
): TabGroupEntity? {
  val x = leafX(splitPart)
  val y = caretY(splitPart, editor, viewport) ?: leafY(splitPart)
  var start: TabGroupEntity = splitPart
  var current = start
  var parent: SplitPanelEntity = this
  do {
    current = parent.findPreviousLeaf(current)
    parent = current.parent as SplitPanelEntity
    val x2 = parent.leafX(current)
    val y2 = parent.leafY(current)
    val h2 = parent.leafHeight(current)
    // The start check keeps a full lap from matching splitPart itself. Any earlier leaf whose left
    // edge is left of the source's and whose vertical span contains y qualifies.
    if (current != start && x2 - THRESHOLD < x && y2 <= y && y < y2 + h2) {
      return current
    }
  } while (current != start)
  return null
}

fun SplitPanelEntity.findTopLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
  gutterWidth: Dp?,
): TabGroupEntity? {
  val y = leafY(splitPart)
  // x is the caret's horizontal position when editor, viewport and gutter width are all given,
  // otherwise the leaf's left edge.
  val x = caretX(splitPart, editor, viewport, gutterWidth) ?: leafX(splitPart)

  var start: TabGroupEntity = splitPart
  var current = start
  var parent: SplitPanelEntity = this
  do {
    current = parent.findPreviousLeaf(current)
    parent = current.parent as SplitPanelEntity
    val x2 = parent.leafX(current)
    val y2 = parent.leafY(current)
    val w2 = parent.leafWidth(current)
    // Matches an earlier leaf whose top edge is above the source's top and whose horizontal span
    // contains x.
    if (current != start && y2 - THRESHOLD < y && x2 <= x && x < x2 + w2) {
      return current
    }
  } while (current != start)
  return null
}

fun SplitPanelEntity.findBottomLeaf(
  splitPart: TabGroupEntity,
  editor: EditorEntity?,
  viewport: IEditorViewport?,
  gutterWidth: Dp?,
): TabGroupEntity? {
  val y = leafY(splitPart)
  val h = leafHeight(splitPart)
  val x = caretX(splitPart, editor, viewport, gutterWidth) ?: leafX(splitPart)

  var start: TabGroupEntity = splitPart
  var current = start
  var parent: SplitPanelEntity = this
  do {
    current = parent.findNextLeaf(current)
    parent = current.parent as SplitPanelEntity
    val x2 = parent.leafX(current)
    val y2 = parent.leafY(current)
    val w2 = parent.leafWidth(current)
    // Matches a later leaf whose top edge is at or below the source's bottom, within THRESHOLD,
    // and whose horizontal span contains x.
    if (y + h <= y2 + THRESHOLD && x2 <= x && x < x2 + w2) {
      return current
    }
  } while (current != start)
  return null
}

/**
 * Descends through first children until it reaches a tab group. first() throws if a panel on the
 * way has no splits.
 */
fun SplitPanelEntity.findFirstLeaf(): TabGroupEntity {
  var current: LayoutEntity = this
  while (current is SplitPanelEntity) {
    current = current.splits.first()
  }
  return current as TabGroupEntity
}

fun SplitPanelEntity.findLastLeaf(): TabGroupEntity {
  var current: LayoutEntity = this
  while (current is SplitPanelEntity) {
    current = current.splits.last()
  }
  return current as TabGroupEntity
}

/**
 * Widths and heights are sizes, and x and y are offsets, all as fractions of the root's extent
 * along that split direction.
 */
private fun SplitPanelEntity.leafWidth(splitPart: TabGroupEntity): Float = leafSize(splitPart, SplitLayout.Horizontal)
private fun SplitPanelEntity.leafHeight(splitPart: TabGroupEntity): Float = leafSize(splitPart, SplitLayout.Vertical)
private fun SplitPanelEntity.leafX(splitPart: TabGroupEntity): Float = leafOffset(splitPart, SplitLayout.Horizontal)
private fun SplitPanelEntity.leafY(splitPart: TabGroupEntity): Float = leafOffset(splitPart, SplitLayout.Vertical)

/**
 * Multiplies the share that each same-direction ancestor with two or more parts gives to
 * splitPart's branch: lastSplitRatio for the first part, otherwise 1 minus it. Example: a root at
 * 0.6 holds, in its second part, a nested panel at 0.5 with splitPart second, giving 0.4 × 0.5 =
 * 0.2.
 */
private fun SplitPanelEntity.leafSize(splitPart: TabGroupEntity, direction: SplitLayout): Float {
  var result = 1f

  val parents = generateSequence(this) { parent -> parent.parent as? SplitPanelEntity }
    .filter { it.splitLayout == direction && it.splits.size > 1 }

  for (curParent in parents.toList().reversed()) {
    result *= if (curParent.isInFirstSubTree(splitPart)) {
      curParent.lastSplitRatio!!
    }
    else {
      1 - curParent.lastSplitRatio!!
    }
  }
  return result
}

/**
 * Recurses into the first and last children only.
 */
private fun SplitPanelEntity.isInSubTree(tabGroup: TabGroupEntity): Boolean {
  val firstSubTree = splits.first()
  val lastSubTree = splits.last()
  return firstSubTree == tabGroup || lastSubTree == tabGroup ||
         (firstSubTree is SplitPanelEntity && firstSubTree.isInSubTree(tabGroup)) ||
         (lastSubTree is SplitPanelEntity && lastSubTree.isInSubTree(tabGroup))
}

/**
 * Returns true when tabGroup is the first child or lies inside it. Returns false when it is the
 * direct last child, and otherwise searches the first child.
 */
private fun SplitPanelEntity.isInFirstSubTree(tabGroup: TabGroupEntity): Boolean {
  val firstSubTree = splits.first()
  if (firstSubTree == tabGroup) return true
  if (splits.last() == tabGroup) return false
  return firstSubTree is SplitPanelEntity && firstSubTree.isInSubTree(tabGroup)
}

/**
 * The leaf count equals the position of the root's last leaf in the in-order walk.
 */
private fun SplitPanelEntity.treeLeafCount(): Int {
  val last = rootSplitPanel().findLastLeaf()
  return leafIndex(last)
}

/**
 * Counts findNextLeaf steps from the root's first leaf, starting at 1. The root comes from
 * splitPart's own parent, not the receiver.
 */
private fun SplitPanelEntity.leafIndex(splitPart: TabGroupEntity): Int {
  val root = (splitPart.parent as SplitPanelEntity).rootSplitPanel()
  var current = root.findFirstLeaf()
  var count = 1
  while (current != splitPart) {
    current = (current.parent as SplitPanelEntity).findNextLeaf(current)
    count++
  }
  return count
}

/**
 * Adds, root first, the space that comes before splitPart's branch at each same-direction
 * ancestor, with parentSize tracking the current branch's extent. In the leafSize example the root
 * adds 1 × 0.6 and parentSize becomes 0.4. The nested panel then adds 0.4 × 0.5, giving 0.8.
 */
private fun SplitPanelEntity.leafOffset(splitPart: TabGroupEntity, direction: SplitLayout): Float {
  var result = 0f
  var parentSize = 1f
  val parents = generateSequence(this) { parent -> parent.parent as? SplitPanelEntity }
    .filter { it.splitLayout == direction && it.splits.size > 1 }

  // Root-first order is needed because parentSize shrinks from the outermost split inward.
  for (curParent in parents.toList().reversed()) {
    val inFirstSubTree = curParent.isInFirstSubTree(splitPart)
    result += if (inFirstSubTree) {
      0f
    }
    else {
      parentSize * curParent.lastSplitRatio!!
    }
    parentSize *= if (inFirstSubTree) {
      curParent.lastSplitRatio!!
    }
    else {
      1f - curParent.lastSplitRatio!!
    }
  }
  return result
}

private fun SplitPanelEntity.caretY(splitPart: TabGroupEntity, editor: EditorEntity?, viewport: IEditorViewport?): Float? {
  // Returns null when an input is missing, so callers fall back to the leaf's top edge.
  if (editor == null || viewport == null) return null
  val caretOffset = editor.multiCaret.primaryCaret.offset
  val viewportRect = viewport.viewportRect ?: return null
  val caretPoint = viewport.offsetToPoint(caretOffset) ?: return null
  // Maps the caret's share of the viewport height into the leaf's span. Example: top 100, bottom
  // 500 and caret y 300 give 0.5, so a leaf at y 0.2 with height 0.4 yields 0.4.
  val caretPrecentageY: Float = (caretPoint.y - viewportRect.top) / (viewportRect.bottom - viewportRect.top)
  return leafY(splitPart) + leafHeight(splitPart) * caretPrecentageY
}

private fun SplitPanelEntity.caretX(splitPart: TabGroupEntity, editor: EditorEntity?, viewport: IEditorViewport?, gutterWidth: Dp?): Float? {
  if (editor == null || viewport == null || gutterWidth == null) return null
  val caretOffset = editor.multiCaret.primaryCaret.offset
  val viewportRect = viewport.viewportRect ?: return null
  val caretPoint = viewport.offsetToPoint(caretOffset) ?: return null
  // The gutter width is added to both the caret x and the right edge, so the fraction covers the
  // gutter plus the text. Example: gutter 40, caret 160, left 0 and right 400 give 200 / 440 ≈
  // 0.45.
  val caretPrecentageX: Float =
    ((gutterWidth + caretPoint.x) - viewportRect.left) / ((gutterWidth + viewportRect.right) - viewportRect.left)
  return leafX(splitPart) + leafWidth(splitPart) * caretPrecentageX
}
