/*
 * Describes a pty-backed terminal output entity. The process and its byte input channel are
 * required transient attributes. The initial display width and height are optional Int values
 * stored with a serializer.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.exec.ExecApiProcess
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.builtins.serializer

data class PtyOutputEntity(override val eid: EID) : TerminalOutputEntity {
  val execApiProcess: ExecApiProcess by execApiProcessAttr
  val input: Channel<ByteArray> by inputAttr
  /**
   * Both initial sizes are null when no value was recorded.
   */
  val initialDisplayWidth: Int? by initialDisplayWidthAttr
  val initialDisplayHeight: Int? by initialDisplayHeightAttr

  companion object : EntityType<PtyOutputEntity>(PtyOutputEntity::class, ::PtyOutputEntity, TerminalOutputEntity) {
    val execApiProcessAttr = requiredTransient<ExecApiProcess>("execApiProcess")
    val inputAttr = requiredTransient<Channel<ByteArray>>("input")
    val initialDisplayWidthAttr = optionalValue<Int>("initialDisplayWidth", Int.serializer())
    val initialDisplayHeightAttr = optionalValue<Int>("initialDisplayHeight", Int.serializer())
  }
}
