/*
 * Turns a question into a document-grounded prompt for the model. callQa falls back to the chat's
 * last user message when the question is blank, fetches up to maxDocuments from the gateway's QA
 * service, and passes each result through processDocument. processDocument replaces each action
 * reference matched by docsActionNamePattern with that action's shortcut text from
 * getBindingPresentation. wrapResponse then joins the processed documents into BASE_WRAP_TEMPLATE.
 * Empty input gives a short fixed message instead of the template.
 */
package fleet.ai.frontend

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.qa.QADocument

import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.internal.AiChatEntity
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.ChatPayloadComponentEntity
import fleet.ai.frontend.api.internal.messages
import fleet.frontend.keymap.KeymapEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.logging.KLoggers

import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger

private val logger = KLoggers.logger()

private val docsActionNamePattern: Regex by lazy(AiQAServiceDocsActionNamePatternClosure2)

/**
 * The when is an expression, so these two cases must cover every Trigger; each case reads that
 * kind's own id.
 */
private val Trigger.ident: String
  get() = when (this) {
    is CommonTrigger -> { id }
    is ActionId -> { id }
  }

// Replaces every action reference found in the document with the key binding of that action
private fun processDocument(document: QADocument): ProcessedQADocument {
  val actions = mutableListOf<ActionDescription>()
  val processedContent = docsActionNamePattern.replace(document.content) { matchResult ->
    val actionIdentifier = matchResult.groups["identifier"]?.value ?: return@replace matchResult.value
    val bindingPresentation = getBindingPresentation(actionIdentifier)
    actions.add(ActionDescription(actionIdentifier, bindingPresentation))
    bindingPresentation
  }

  // The id is kept, the content is swapped for the rewritten text, and the third field is always
  // null here.
  return ProcessedQADocument(document.id, processedContent, null)
}

private fun getBindingPresentation(actionIdentifier: String): String {
  val allKeymaps = KeymapEntity.all()
  // Only the first keymap returned is searched, so bindings defined in any other keymap are never
  // found.
  val shortcuts = allKeymaps.firstOrNull()?.shortcuts
  val trigger = shortcuts?.find { it.trigger.ident == actionIdentifier }
  // A blank presentation counts as missing, so it falls through to the placeholder just like an
  // unbound action.
  val keyPresent = trigger?.chord?.presentableText()?.takeIf { it.isNotBlank() }
  return keyPresent ?: run {
    val noKey: String = "<NO SHORTCUT>"
    logger.warn { "Could not find trigger for actionName: $actionIdentifier" }
    noKey
  }
}

private val ACTION_INSTRUCTION = ""

/**
 * The two %s slots take, in order, the joined documents and the document count, both filled by
 * wrapResponse through String.format.
 */
private val BASE_WRAP_TEMPLATE = """
  |Found documents:
  |
  |%s
  |
  |
  |The search result is limited to %s documents. Use the found documents to answer the question as follows:
  |
  |1. Evaluate the relevance of the documents to the question:
  |   - A relevant document directly addresses the topic or context of the question.
  |   - An irrelevant document does not pertain to the subject or context of the question.
  |
  |2. If relevant documents are found:
  |   - Support your answer with relevant information from these documents.
  |   - Cite the source of the employed information immediately following the claim it supports, using the format: [[REFERENCE_NUMBER]](SOURCE_URL). Start numbering from 1 and increment with each new reference.
  |       - Example: If the question is about "async/await in Kotlin" and some found documents are relevant and address the topic of async/await in Kotlin, answer and reference them as follows: "In Kotlin, `async` and `await` are used to handle asynchronous operations in coroutines [[1]](https://kotlinlang.org/docs/coroutines-guide.html). `async` starts a new coroutine and returns a `Deferred` object, on which you can call `await()` to get the result [[2]](https://kotlinlang.org/docs/coroutines-and-channels.html#concurrency)."
  |   - Ensure clarity when referencing keyboard shortcuts:
  |       - Use individual inline code spans for each key. Separate them with a space.
  |       - For shortcuts involving the backtick (`) key, use double-backtick spans: `` ` ``.
  |       - Example: For the shortcut ⌃⇧`, format it as: `⌃` `⇧` `` ` ``.
  |${if (ACTION_INSTRUCTION.isNotEmpty()) "$ACTION_INSTRUCTION\n" else ""}
  |3. If documents are irrelevant or unavailable:
  |   - Answer the question to the best of your knowledge.
  |   - You MUST NOT mention the irrelevance of the provided documents in your response.
  |       - Example: If the question is about "async/await in Rust" but the documents are only about Kotlin, answer using your best knowledge about Rust as follows: "In Rust, `async` and `await` are used to write asynchronous code that runs concurrently."
""".trimMargin()

private fun wrapResponse(documents: List<ProcessedQADocument>): String {
  // Documents are separated by one blank line, for example three documents give two "\n\n"
  // separators.
  val documentsString = documents.joinToString("\n\n", transform = AiQAServiceWrapResponseDocumentsStringClosure)
  return String.format(
    BASE_WRAP_TEMPLATE,
    documentsString,
    documents.size
  )
}


suspend fun callQa(client: SuspendableAPIGatewayClient,
                   chat: AiChatEntity,
                   visibleMessage: ChatMessageEntity,
                   question: String,
                   source: String,
                   maxDocuments: Int): String {
  // This transaction runs before the question is checked, so it takes effect even when the call
  // returns early below.
  change {
    shared(AiQAServiceCallQaClosure2x1(visibleMessage))
  }
  // The parameter is shadowed: a blank question is replaced by the content of the newest user
  // message in the chat.
  val question = question.ifBlank {
    // try using last user message
    val lastUserMessage = chat.messages()
      .filterIsInstance<ChatPayloadComponentEntity>()
      .mapNotNull { it.message as? LLMChatUserMessage }
      .lastOrNull()
    // With no user message to fall back on, the function returns this text without querying the QA
    // service.
    lastUserMessage?.content ?: return "No question was asked"
  }
  logger.debug { "Ask QA service: $question" }

  val qaService = client.meta().qa()
  // The model id argument is the shared actionModelId, not a value chosen by the caller.
  val docs = qaService.retrieve(question,
                                maxDocuments,
                                source,
                                actionModelId
  )

  // Returning here keeps the model from getting a template that says zero documents were found.
  if (docs.isEmpty()) {
    return "Nothing was found for the query"
  }

  val processed = docs.map { doc ->
    processDocument(doc)
  }
  return wrapResponse(processed)
}
