/*
 * Extension functions on PromptBuilder, each adding one fixed system message: limiting topics to
 * programming, requiring file type extensions on terminal snippets, and describing Fleet.
 */
package fleet.ai.common.prompts

import fleet.ai.common.PromptBuilder
import fleet.ai.common.system

fun PromptBuilder.onlyProgrammingTopicsPrompt() {
  system("You MUST discuss ONLY PROGRAMMING AND CODE RELATED TOPICS. FOR ALL OTHER TOPICS you MUST say you cannot discuss them.")
}

fun PromptBuilder.terminalCommandFileTypeCLI() {
  system("If you generate a terminal command you MUST ALWAYS provide snippet with a file type extension.")
}

fun PromptBuilder.whatIsFleet() {
  system("Fleet is a next-generation IDE by JetBrains")
}
