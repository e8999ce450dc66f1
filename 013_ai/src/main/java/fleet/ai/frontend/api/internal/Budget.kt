/*
 * Keeps running token counts for three model categories in one budget entity and turns those
 * totals into a rounded cost figure. addTokens must run inside a ChangeScope; cents only reads the
 * stored totals.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import kotlin.math.ceil

fun ChangeScope.addTokens(
  gpt4PromptTokens: Int = 0,
  gpt4ResponseTokens: Int = 0,
  gpt35Tokens: Int = 0
) {
  // If no budget entity is found, a new one starts from the given counts; otherwise each given
  // count is added to the stored total.
  when (val budget = AiBudgetEntity.singleOrNull()) {
    null -> {
      AiBudgetEntity.new {
        it[AiBudgetEntity.Gpt4PromptTokens] = gpt4PromptTokens
        it[AiBudgetEntity.Gpt4ResponseTokens] = gpt4ResponseTokens
        it[AiBudgetEntity.Gpt35Tokens] = gpt35Tokens
      }
    }
    else -> {
      budget.update {
        it[AiBudgetEntity.Gpt4PromptTokens] = budget.gpt4PromptTokens + gpt4PromptTokens
        it[AiBudgetEntity.Gpt4ResponseTokens] = budget.gpt4ResponseTokens + gpt4ResponseTokens
        it[AiBudgetEntity.Gpt35Tokens] = budget.gpt35Tokens + gpt35Tokens
      }
    }
  }
}

private fun AiBudgetEntity.cents(): Int {
  // Each total is rounded up to whole thousands before weighting, then the sum is divided by 10
  // and rounded up, e.g. 1500 prompt tokens give ceil(1.5)=2, 2*30=60, 60/10=6.
  val p4t = ceil(this.gpt4PromptTokens / 1000.0).toInt() * 30
  val r4t = ceil(this.gpt4ResponseTokens / 1000.0).toInt() * 60
  val r3t = ceil(this.gpt35Tokens / 1000.0).toInt() * 2
  return ceil((p4t + r4t + r3t) / 10f).toInt()
}
