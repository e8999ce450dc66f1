/*
 * Turns chat input and attachments into an outgoing message: the editor model keeps one caret
 * while the user types, generateMessageFromInput splices attachment links into the typed text at
 * their offsets, and generateMessageContext gathers attachment contents concurrently into one
 * labelled block. getTextOfFile reads a file as text, yielding null when any step is missing.
 */
package fleet.ai.frontend

import andel.editor.Editor
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.carets
import andel.editor.mutate
import andel.editor.primaryCaret
import andel.editor.removeCarets
import fleet.ai.common.AiChatSnippetAttach
import fleet.api.FileAddress
import fleet.api.readFile
import fleet.common.fs.fsService
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel

internal const val CHAT_INPUT_OWNER_NAME = "ai-chat-text-input"
private val logger = KLoggers.logger(fun () {})

/**
 * Editor model backed by [model]; after each mutation only the primary caret is kept.
 */
internal fun editorModelWithAttachments(model: StateCell<SimpleEditorState>): EditorModel =
  object : EditorModel {
    override val editor: Editor get() = model.readNonReactive()

    override fun mutate(f: (MutableEditor) -> Unit): Deferred<Unit> {
      // Completed inside the update lambda, so awaiting callers resume once the new state exists;
      // on failure it completes exceptionally and the error still propagates.
      val result = CompletableDeferred<Unit>()
      try {
        model.update { editor ->
          val state = editor.mutate {
            f(this)

            // Only one caret is supported
            if (carets.size > 1) {
              removeCarets(carets.filterNot { it == primaryCaret })
            }
          }
          result.complete(Unit)
          state
        }
      } catch (ex: Throwable) {
        result.completeExceptionally(ex)
        throw ex
      }
      return result
    }
  }


/**
 * Process raw user input into final message containing links to the attachments contexts
 */
internal fun generateMessageFromInput(text: String, inlays: List<Pair<AiAttachment, Long>>): String {
  val message = StringBuilder(text)
  // Inserting from the highest offset down keeps lower offsets valid: for "ab" with links X at 0
  // and Y at 2, inserting at 2 gives "abY", then at 0 gives "XabY".
  inlays.sortedByDescending { it.second }.forEach { (inlay, offset) ->
    val link = inlay.markdownLink ?: inlay.inlayText
    message.insert(offset.toInt(), link)
  }
  return message.toString()
}

private fun contextBlock(name: String, context: String): String {
  return "---Content of $name begins---\n" +
         "$context\n" +
         "---Content of $name ends---\n"
}

internal suspend fun generateMessageContext(
  attachments: List<AiAttachment>,
  snippetAttach: AiChatSnippetAttach?
): String? {
  val contexts = ConcurrentLinkedQueue<String>()
  // Attachments sharing a key yield one block; the first in list order is kept.
  val attachmentsById = attachments.distinctBy { it.key }
  coroutineScope {
    // Added before any attachment job starts, so the snippet block comes first; attachment blocks
    // follow in completion order, hence the thread-safe queue.
    snippetAttach?.let { contexts.add(contextBlock(it.presentableName, it.context)) }
    attachmentsById.forEach { attachment: AiAttachment ->
      launch {
        // A failing attachment is logged and skipped rather than cancelling its siblings.
        catching {
          val context = attachment.content()
          if (context != null) {
            contexts.add(contextBlock(attachment.name(), context))
          }
        }.onFailure { logger.error(it) { "Error during collecting attachment context: $attachment" } }
      }
    }
  }
  if (contexts.isEmpty()) return null
  return "Context:\n" + contexts.joinToString("\n")
}

internal suspend fun getTextOfFile(file: FileAddress?): String? {
  file ?: return null
  val service = fsService(file) ?: return null
  // A failed read yields null, as a missing file does; bytes are decoded as UTF-8.
  return service.readFile(file.path)?.getOrNull()?.decodeToString()
}
