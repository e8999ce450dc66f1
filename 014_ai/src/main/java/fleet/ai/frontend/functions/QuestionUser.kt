/*
 * Provides a question_user tool for the AI assistant and the prompt text telling the model when to
 * call it. The tool waits for a question chunk on one chat message to get an answer from the user.
 * Every outcome reaches the model as a string: the answer, or an abort notice.
 */
package fleet.ai.frontend.functions

import com.jetbrains.rhizomedb.entity

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.kernel.withEntities
import fleet.util.UID

/**
 * The one constant names the tool in QuestionUserFunc and in the prompt text, so the instructions
 * always match the registered tool name.
 */
const val QuestionUserFuncName = "question_user"

fun QuestionUserFunc(chatEntity: AiAssistantTabEntity,
                     messageUid: UID): AiFunction<QuestionUserArguments> = AiFunction(
  name = QuestionUserFuncName,
  description = "Gets answer from user fom a question with multiple answer variants.",
  argumentsClass = QuestionUserArguments::class
) {
  questionUserImpl(chatEntity, messageUid)
}

private suspend fun questionUserImpl(chatEntity: AiAssistantTabEntity, messageUid: UID): String {
  return withEntities(chatEntity) {
    // The block is re-evaluated until it yields a non-null string or 30000 ms pass; a timeout
    // produces null, which the elvis fallback turns into the abort message.
    waitForNotNullWithTimeoutOrNull(30000L) {
      val msg = ChatMessageEntity.messageUIDAttr.entity(messageUid)
      if (msg == null) {
        return@waitForNotNullWithTimeoutOrNull "Can't find message. Abort"
      }
      // Only the last Question chunk counts, so if a message holds two questions, the later one's
      // answer is reported; null content also ends in "Can't find question".
      val question = msg.chunkedContent?.filterIsInstance<ChatMessageChunk.Function.Question>()?.lastOrNull()
      when {
        question == null -> "Can't find question. Abort"
        question.answer != null -> "User answer is:\n${question.answer}"
        // no answer yet, keep waiting
        else -> null
      }
    } ?: "User didn't answer the question. Abort"
  }
}

/**
 * The two examples show the model a confirmation case (Yes|No) and a choice among listed options.
 */
fun questionUserUsagePrompt(): String {
  val exampleArguments1 = QuestionUserArguments(mapOf(
    "question" to """
  This command is irreversible
  Do you want to remove 10 commits?""".trimIndent(),
    "answers" to "Yes|No"))
  val exampleArguments2 = QuestionUserArguments(mapOf(
    "question" to "What system do you interested at most?",
    "answers" to "All|Gradle|Maven|Ant|Buildr"))
  // The '|' margin prefix relies on trimMargin, which strips the prefixes and the
  // indentation from the returned text.
  return """
  |# Tool instructions '$QuestionUserFuncName':
  |ALWAYS invoke '$QuestionUserFuncName' tool if action is potentially dangerous with confirmation question
  |ALWAYS invoke '$QuestionUserFuncName' tool if you listed several actions/variants/options for user to choose with listed choices.
  |
  |## Example 1:
  |User: remove 10 commits
  |Assistant: invokes tool $QuestionUserFuncName, args=${exampleArguments1}
  |
  |## Example 2:
  |User: I want to know about build systems for java project.
  |Assistant: invokes tool $QuestionUserFuncName, args=${exampleArguments2}
  """.trimMargin()
}
