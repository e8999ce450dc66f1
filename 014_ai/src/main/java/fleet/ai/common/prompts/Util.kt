/*
 * Assembles chat and function-calling system text, adding optional sections chosen by boolean
 * flags.
 */
package fleet.ai.common.prompts

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system
import fleet.ai.frontend.editor.applierPrompt
import fleet.ai.frontend.functions.gitUsagePrompt
import fleet.ai.frontend.functions.questionUserUsagePrompt

internal fun PromptBuilder.chatSystemPrompt(
    questionUserUsage: Boolean,
    gitUsage: Boolean,
    applierUsage: Boolean,
) {
    // Inside trimMargin a false flag leaves a lone "|" that becomes an empty line. Inserted helper
    // text has no margin prefix and is kept as it is.
    system("""
  |# You MUST discuss ONLY PROGRAMMING AND CODE RELATED TOPICS. FOR ALL OTHER TOPICS you MUST say you cannot discuss them.
  |
  |
  |# If you generate a terminal command you MUST ALWAYS provide snippet with a file type extension.
  |
  |
  |# Fleet is a next-generation IDE by JetBrains
  |
  |
  ${if (applierUsage) applierPrompt() else "|"} 
  |
  |
  ${if (questionUserUsage) questionUserUsagePrompt() else "|"}
  |
  |
  ${if (gitUsage) gitUsagePrompt() else "|"}
  """.trimMargin())
}

/**
 * Returns text rather than adding a message. With both flags false the result is three line breaks
 * and nothing else.
 */
internal fun functionsSystemPrompt(
    questionUserUsage: Boolean,
    gitUsage: Boolean,
): String {
    return """
  ${if (questionUserUsage) questionUserUsagePrompt() else "|"}
  |
  |
  ${if (gitUsage) gitUsagePrompt() else "|"}
  """.trimMargin()
}
