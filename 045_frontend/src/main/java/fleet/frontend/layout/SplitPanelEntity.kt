package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.EnumSet

/** The split directions a panel may offer to the user. */
enum class AvailableSplitLayout { Vertical, Horizontal }

/**
 * A panel split into [splits] (tab groups or nested panels), laid out along [splitLayout];
 * [activeIndex] points at the split that last held focus.
 */
interface SplitPanelEntity : LayoutEntity {
  var activeIndex: Int
  var availableLayouts: EnumSet<AvailableSplitLayout>
  var lastSplitRatio: Float?
  var length: Float?
  var splitLayout: SplitLayout
  var splits: List<LayoutEntity>
  var visible: Boolean

  override val focusedChild: LayoutEntity?
    get() = splits.getOrNull(activeIndex)

  override fun isChildVisible(child: LayoutEntity): Boolean = visible

  /** A split shown with the focus (clicked into, opened, a tab moved there) becomes the active one. */
  override fun ChangeScope.showChild(child: LayoutEntity, opts: ShowOpts) {
    if (opts.focus) activeIndex = splits.indexOf(child)
  }

  /** The tab group reached by following the active split down through nested panels. */
  val active: TabGroupEntity
    get() {
      var current: LayoutEntity = this
      while (current is SplitPanelEntity) {
        current = current.splits.getOrNull(current.activeIndex) ?: current.splits.first()
      }
      return current as TabGroupEntity
    }

  /** The first tab group in this panel's split tree (depth first, in split order) that matches [predicate]. */
  fun findTabGroup(predicate: (TabGroupEntity) -> Boolean): TabGroupEntity? =
    splits.firstNotNullOfOrNull { it.findTabGroup(predicate) }

  /** True for zero or one leaf tab group in the whole subtree; counting stops at the second leaf. */
  fun hasLessThanTwoLeaves(): Boolean {
    fun countLeaves(node: LayoutEntity): Int {
      if (node !is SplitPanelEntity) return 1
      var leafCount = 0
      for (child in node.splits) {
        leafCount += countLeaves(child)
        if (leafCount > 1) return leafCount
      }
      return leafCount
    }
    return countLeaves(this) < 2
  }
}
