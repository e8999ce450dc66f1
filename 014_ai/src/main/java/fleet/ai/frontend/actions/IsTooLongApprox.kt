package fleet.ai.frontend.actions

import ai.grazie.model.llm.profile.LLMProfileID
import andel.text.TextRange

/**
 * Whether [range] is likely too long for the context window of [model], as
 * [TextRange.isTooLongApprox] estimates it.
 */
fun isTooLongApprox(range: TextRange, model: LLMProfileID): Boolean =
  range.isTooLongApprox(model)
