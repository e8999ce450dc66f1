/*
 * Stores per-editor problems-view state as an entity: the owning editor, a cursor key, a scroll
 * command, an offset, the active filters, a pending cursor move and a primary-fix flag. Each
 * property delegates to an attribute declared in the companion.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.EditorEntity

import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer

import elnovia.model.components.ListScrollCommand
import elnovia.ui.components.list.Direction

data class ProblemsViewEntity(override val eid: Int) : Entity {
    val editor: EditorEntity by EditorAttr
    val cursorKey: Any? by CursorKeyAttr
    val scrollCommand: ListScrollCommand? by ScrollCommandAttr
    val currentOffset: Long by CurrentOffsetAttr
    val filters: Set<DaemonInfoType> by FiltersAttr
    val cursorMove: Direction? by CursorMoveAttr
    val applyPrimaryFix: Boolean by ApplyPrimaryFixAttr

    companion object : EntityType<ProblemsViewEntity>(ProblemsViewEntity::class, ::ProblemsViewEntity) {
        /**
         * This is only `CASCADE_DELETE_BY`, unlike the popup anchor; the helper functions look up
         * the view by this attribute.
         */
        val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
        /**
         * Transient attributes take no serializer, unlike the value attributes below.
         */
        val CursorKeyAttr = optionalTransient<Any>("cursorKey")
        val ScrollCommandAttr = optionalTransient<ListScrollCommand>("scrollCommand")
        val CurrentOffsetAttr = requiredValue("currentOffset", Long.serializer())
        /**
         * The filter set is stored through `SetSerializer` over `DaemonInfoType`.
         */
        val FiltersAttr = requiredValue("filters", SetSerializer(DaemonInfoType.serializer()))
        /**
         * This is optional, so `cursorMove` is null when no move is recorded.
         */
        val CursorMoveAttr = optionalValue("cursorMove", Direction.serializer())
        val ApplyPrimaryFixAttr = requiredValue("applyPrimaryFix", Boolean.serializer())
    }
}
