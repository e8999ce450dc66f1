package fleet.frontend.code.elementInfo

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.LocalRangeMarker
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.getMultiCaret

import kotlinx.serialization.builtins.serializer

/**
 * Popup entity listing expression types at a caret; every reference is cascade-deleted, so the
 * infos, range marker and cursor go when the popup is deleted.
 */
data class ExpressionTypePopupEntity(override val eid: Int): EditorPopupEntity {
  companion object :
    EntityType<ExpressionTypePopupEntity>(ExpressionTypePopupEntity::class,
                                          ::ExpressionTypePopupEntity,
                                          EditorPopupEntity) {

    val InfosAttr = manyRef<ExpressionTypeEntity>("infos", RefFlags.CASCADE_DELETE)

    val RangeAttr = requiredRef<LocalRangeMarker>("range", RefFlags.CASCADE_DELETE)

    /**
     * Optional because the popup may have no highlighted entry; a null cursor never matches a
     * caret selection, so the popup closes on commit.
     */
    val CursorAttr = optionalRef<ExpressionTypeEntity>("cursor", RefFlags.CASCADE_DELETE)

    val CursorIndexAttr = requiredValue("cursorIndex", Int.serializer())

    val CompleteAttr = requiredValue("complete", Boolean.serializer())

    @get:JvmName("infosAttrOf")
    val infosAttr get() = InfosAttr

    @get:JvmName("rangeAttrOf")
    val rangeAttr get() = RangeAttr

    @get:JvmName("cursorAttrOf")
    val cursorAttr get() = CursorAttr

    @get:JvmName("cursorIndexAttrOf")
    val cursorIndexAttr get() = CursorIndexAttr

    @get:JvmName("completeAttrOf")
    val completeAttr get() = CompleteAttr
  }

  val infos: Set<ExpressionTypeEntity> by InfosAttr

  val range: LocalRangeMarker by RangeAttr

  val cursor: ExpressionTypeEntity? by CursorAttr

  val cursorIndex: Int by CursorIndexAttr

  val complete: Boolean by CompleteAttr

  /**
   * Rechecks on every document commit and closes the popup once the caret or selection drifts from
   * what it shows.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun onCommit() {
        // The popup stays open only while the caret is at its anchor and the selection matches the current expression.
        if (anchor.offset == editor.getMultiCaret().primaryCaret.position.offset) {
          // Selection must equal the cursor entry's range exactly, not just overlap it.
          if (editor.getMultiCaret().primaryCaret.selection == cursor?.range?.range) {
            return
          }
        }
        close(changeScope)
      }
    }
  }
}
