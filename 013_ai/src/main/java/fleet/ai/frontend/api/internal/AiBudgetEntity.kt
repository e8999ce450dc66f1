/*
 * Reads three token counts from the database entity with the given eid; each property delegates to
 * a required transient attribute declared in the companion, which also supplies the constructor.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

internal data class AiBudgetEntity(override val eid: Int) : Entity {
  val gpt4PromptTokens: Int by Gpt4PromptTokens
  val gpt4ResponseTokens: Int by Gpt4ResponseTokens
  val gpt35Tokens: Int by Gpt35Tokens

  companion object : EntityType<AiBudgetEntity>(AiBudgetEntity::class, ::AiBudgetEntity) {
    val Gpt4PromptTokens = requiredTransient<Int>("gpt4PromptTokens")
    val Gpt4ResponseTokens = requiredTransient<Int>("gpt4ResponseTokens")
    val Gpt35Tokens = requiredTransient<Int>("gpt35Tokens")
  }
}
