package fleet.frontend.layout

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

  /** The tab group reached by following the active split down through nested panels. */
  val active: TabGroupEntity
    get() {
      var current: LayoutEntity = this
      while (current is SplitPanelEntity) {
        current = current.splits.getOrNull(current.activeIndex) ?: current.splits.first()
      }
      return current as TabGroupEntity
    }
}
