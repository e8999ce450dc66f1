package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EntityType
import fleet.protocol.run.AlacrittyProcess

data class AlacrittyOutputEntity(override val eid: Int) : TerminalOutputEntity {
  val process: AlacrittyProcess by processAttr

  companion object : EntityType<AlacrittyOutputEntity>(AlacrittyOutputEntity::class, ::AlacrittyOutputEntity, TerminalOutputEntity) {
    /**
     * Required and transient: every entity must carry a process, and the value is not meant to be
     * persisted.
     */
    val processAttr = requiredTransient<AlacrittyProcess>("process")
  }
}
