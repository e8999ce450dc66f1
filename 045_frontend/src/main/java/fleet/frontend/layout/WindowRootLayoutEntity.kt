/*
 * Describes a window's root layout entity, whose focus follows its window and which maps tool
 * positions to tab groups.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import fleet.util.bifurcan.List

interface WindowRootLayoutEntity : LayoutEntity {
  override val isFocused: Boolean
    get() = window.focused

  @CascadeDeleteBy
  @CascadeDelete
  var window: WindowEntity
  var overlayOrder: List<Int>

  /**
   * Takes a ChangeScope receiver, so it can only be called inside a change.
   */
  fun ChangeScope.tabGroupForToolPosition(toolPosition: ToolPosition): TabGroupEntity
}
