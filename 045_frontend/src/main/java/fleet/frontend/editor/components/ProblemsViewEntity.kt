/*
 * Models an open Problems View as a database entity bound to one editor. The companion declares
 * the attributes and the class exposes each one as a delegated property. Transient attributes hold
 * in-memory values with no serializer, while value attributes carry kotlinx serializers.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.EditorEntity
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import elnovia.model.components.ListScrollCommand
import elnovia.ui.components.list.Direction

data class ProblemsViewEntity(override val eid: EID) : Entity {
  companion object : EntityType<ProblemsViewEntity>(ProblemsViewEntity::class, ::ProblemsViewEntity) {
    /**
     * UNIQUE allows at most one view per editor, which lets lookups by editor find the view.
     * CASCADE_DELETE_BY removes the view when its editor is deleted.
     */
    val editorAttr = ProblemsViewEntity.requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
    /**
     * Typed as Any and transient, so any key object can be stored without being serialized.
     */
    val cursorKeyAttr = ProblemsViewEntity.optionalTransient<Any>("cursorKey")

    val scrollCommandAttr = ProblemsViewEntity.optionalTransient<ListScrollCommand>("scrollCommand")
    val currentOffsetAttr = ProblemsViewEntity.requiredValue("currentOffset", Long.serializer())
    /**
     * A set, so a filter added twice is kept only once.
     */
    val filtersAttr = ProblemsViewEntity.requiredValue("filters", SetSerializer(DaemonInfoType.serializer()))

    /**
     * Optional, so this attribute may be absent.
     */
    val cursorMoveAttr = ProblemsViewEntity.optionalValue("cursorMove", Direction.serializer())
    val applyPrimaryFixAttr = ProblemsViewEntity.requiredValue("applyPrimaryFix", Boolean.serializer())
  }

  val editor by editorAttr
  val cursorKey by cursorKeyAttr

  val scrollCommand by scrollCommandAttr
  val currentOffset by currentOffsetAttr
  val filters by filtersAttr

  val cursorMove by cursorMoveAttr
  val applyPrimaryFix by applyPrimaryFixAttr
}
