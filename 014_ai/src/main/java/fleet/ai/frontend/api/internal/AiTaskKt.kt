/*
 * Converts an AiTask into a Grazie TaskCall for the code assistant chat task, tagged with the
 * "Fleet" product.
 */
@file:JvmName("AiTaskKt")

package fleet.ai.frontend.api.internal

import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.library.v2.chat.CodeAIAssistantProduct
import ai.grazie.model.task.library.v2.chat.CodeAIAssistantTask
import ai.grazie.model.task.library.v2.chat.TasksChat

/**
 * Messages whose conversion returns null are dropped, only function names are sent, and
 * maxFunctionCalls is not passed on.
 */
fun AiTask.toGrazieTask(): TaskCall = CodeAIAssistantTask.default(
    CodeAIAssistantProduct("Fleet"),
    TasksChat(messages.mapNotNull { it.toTasksChatMessage() }.toTypedArray()),
    functions.map { it.name }
)
