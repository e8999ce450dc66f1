/*
 * Defines a serializable instruction that expands to an empty instruction list, or throws when
 * toFail is set. Its coder rebuilds every decoded instance with the same seed and toFail set, so a
 * decoded copy fails on expansion while a default-built instance does not.
 */
package fleet.common.test

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.InstructionExpansion
import com.jetbrains.rhizomedb.Q

import fleet.kernel.rebase.InstructionDecodingContext
import fleet.kernel.rebase.UniversalInstruction
import fleet.util.Random

import kotlinx.serialization.Serializable

@Serializable
data class RemoteDeadHand(override val seed: Long = Random.nextLong(), val toFail: Boolean = false) : UniversalInstruction {
  override fun DbContext<Q>.expand(): InstructionExpansion {
    if (toFail)
      throw RuntimeException("random failure")
    return InstructionExpansion(emptyList())
  }

  companion object : UniversalInstruction.IdentityCoder<RemoteDeadHand>(RemoteDeadHand::class) {
    // Every decoded instance is turned into one that fails on expansion.
    override fun DbContext<Q>.decode(deserContext: InstructionDecodingContext, sharedInstruction: RemoteDeadHand): List<RemoteDeadHand> =
      listOf(RemoteDeadHand(sharedInstruction.seed, true))
  }
}
