package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.common.debug.BoundDebugWatchEntity
import fleet.frontend.navigation.ViewEntity

/** Marks [boundWatch] as the watch edited in [toolEntity]; null ends the editing there. */
internal fun ChangeScope.setEditingWatchEntity(toolEntity: ViewEntity<*>, boundWatch: BoundDebugWatchEntity?) {
  val existing = entity(EditingWatchEntity.toolAttr, toolEntity)
  when {
    boundWatch == null -> existing?.let { delete(it) }
    existing != null -> set(existing, EditingWatchEntity.watchAttr, boundWatch)
    else -> new(EditingWatchEntity) {
      it.set(EditingWatchEntity.toolAttr, toolEntity)
      it.set(EditingWatchEntity.watchAttr, boundWatch)
    }
  }
}

@JvmName("setEditingWatchEntityIn")
internal fun setEditingWatchEntity(changeScope: ChangeScope, toolEntity: ViewEntity<*>, boundWatch: BoundDebugWatchEntity?) {
  changeScope.setEditingWatchEntity(toolEntity, boundWatch)
}

/** The watch being edited in [toolEntity], if any. */
internal fun editingWatchEntity(toolEntity: ViewEntity<*>): BoundDebugWatchEntity? =
  entity(EditingWatchEntity.toolAttr, toolEntity)?.watch
