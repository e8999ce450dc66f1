package fleet.frontend.clipboard

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.set
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The state of the editor's copy buffer, one entity at most: the texts of the copies and cuts made in editors, newest
 * first; its type is made known to the database by [CopyBufferStateEntityTypeProvider].
 */
data class CopyBufferState(override val eid: EID) : Entity {
  companion object : EntityType<CopyBufferState>(CopyBufferState::class, ::CopyBufferState) {
    val linesAttr = requiredValue("lines", ListSerializer(String.serializer()))
  }

  val lines: List<String> by linesAttr
}

/** The texts of the copy buffer, newest first; none before the first copy. */
fun copyBufferLines(): List<String> = CopyBufferState.singleOrNull()?.lines.orEmpty()

/**
 * Puts [text] first in the copy buffer; an equal older entry moves up rather than staying twice. An empty text (the copy
 * of an empty last line) is not kept: it would be an empty row.
 */
fun ChangeScope.addToCopyBuffer(text: String) {
  if (text.isEmpty()) return
  val lines = listOf(text) + (copyBufferLines() - text)
  val existing = CopyBufferState.singleOrNull()
  if (existing == null) new(CopyBufferState) { it[CopyBufferState.linesAttr] = lines }
  else existing[CopyBufferState.linesAttr] = lines
}
