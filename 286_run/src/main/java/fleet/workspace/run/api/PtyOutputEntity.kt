package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.builtins.serializer

data class PtyOutputEntity(override val eid: EID) : TerminalOutputEntity {
  val execApiProcess: ExecApiProcess by ExecApiProcessAttr
  val input: Channel<ByteArray> by InputAttr
  val initialDisplayWidth: Int? by InitialDisplayWidthAttr
  val initialDisplayHeight: Int? by InitialDisplayHeightAttr

  companion object : EntityType<PtyOutputEntity>(PtyOutputEntity::class, ::PtyOutputEntity, TerminalOutputEntity) {
    val ExecApiProcessAttr = requiredTransient<ExecApiProcess>("execApiProcess")
    /**
     * Transient attributes hold live objects (process, channel) and are required, so every entity
     * must be created with both.
     */
    val InputAttr = requiredTransient<Channel<ByteArray>>("input")
    /**
     * Optional display sizes read as null when unset.
     */
    val InitialDisplayWidthAttr = optionalValue<Int>("initialDisplayWidth", Int.serializer())
    val InitialDisplayHeightAttr = optionalValue<Int>("initialDisplayHeight", Int.serializer())
  }
}
