/*
 * Declares a rhizomedb entity that holds per-caret Vim state: the caret id, the last visual and
 * Vim columns, the insert start range, the last selection info and the owning MultiCaretEntity.
 * The companion defines each attribute as transient, and the instance properties delegate to those
 * attributes.
 */
package fleet.plugins.vim.frontend

import andel.editor.CaretId
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.maddyhome.idea.vim.api.SelectionInfo
import com.maddyhome.idea.vim.common.LiveRange
import fleet.common.document.MultiCaretEntity

class FleetVimCaretEntity(override val eid: Int) : Entity {
  companion object : EntityType<FleetVimCaretEntity>(FleetVimCaretEntity::class, ::FleetVimCaretEntity) {
    var CaretIdAttr = requiredTransient<CaretId>("caretId")

    /**
     * The JvmName keeps this getter from clashing with the getLastVColAttr getter generated for
     * the var below; the three getters after it follow the same pattern.
     */
    @get:JvmName("getLastVColAttribute") val lastVColAttr get() = LastVColAttr
    var LastVColAttr = optionalTransient<Float>("LastVCol")

    @get:JvmName("getVimLastColumnAttribute") val vimLastColumnAttr get() = VimLastColumnAttr
    var VimLastColumnAttr = requiredTransient<Int>("vimLastColumn")

    @get:JvmName("getVimInsertStartAttribute") val vimInsertStartAttr get() = VimInsertStartAttr
    var VimInsertStartAttr = optionalTransient<LiveRange>("vimInsertStart")

    @get:JvmName("getVimLastSelectionInfoAttribute") val vimLastSelectionInfo get() = VimLastSelectionInfo
    var VimLastSelectionInfo = requiredTransient<SelectionInfo>("vimLastSelectionInfo")

    var MultiCaretEntityAttr = requiredTransient<MultiCaretEntity>("Entity")
  }
  val caretId: CaretId by CaretIdAttr

  /**
   * This attribute is optional, so the property reads as null until it is set.
   */
  var lastVCol: Float? by LastVColAttr
  var vimLastColumn by VimLastColumnAttr
  var vimInsertStart by VimInsertStartAttr

  var vimLastSelectionInfo by VimLastSelectionInfo

  /**
   * Marked for cascade deletion, so this entity's lifetime follows the MultiCaretEntity it
   * references.
   */
  @CascadeDeleteBy
  val multiCaretEntity by MultiCaretEntityAttr
}
