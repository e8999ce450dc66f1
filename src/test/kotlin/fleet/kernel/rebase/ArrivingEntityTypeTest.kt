package fleet.kernel.rebase

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.asOf
import fleet.common.CommonInstructionSet
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonPrimitive

/** A type that this process uses first when a transaction of another process names its attribute. */
data class ArrivingNoteEntity(override val eid: Int) : Entity {
  companion object : EntityType<ArrivingNoteEntity>(ArrivingNoteEntity::class, ::ArrivingNoteEntity) {
    val TextAttr = requiredValue("text", String.serializer())
  }

  val text: String by TextAttr
}

class ArrivingEntityTypeTest {
  @Test
  fun `a transaction naming an attribute of a type not used here yet is applied`() {
    val transactor = Transactor()
    val ident = "fleet.kernel.rebase.ArrivingNoteEntity"
    val eid = (SharedPart shl 28) or 17
    val tx = SharedTransaction("t1", "follower", listOf(SharedCreateEntity(eid, ident, listOf("$ident/text" to JsonPrimitive("saved")), 1L)))
    assertEquals(TransactionResult.TransactionApplied(tx), transactor.applySharedTransaction(tx, CommonInstructionSet))
    assertEquals("saved", asOf(transactor.lastKnownDb) { ArrivingNoteEntity(eid).text })
  }
}
