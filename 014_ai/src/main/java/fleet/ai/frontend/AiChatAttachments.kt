/*
 * Turns chat input that holds attachment inlays into outgoing message text, and gathers attachment
 * contents as context. editorModelWithAttachments wraps a state cell so that each mutation
 * rebuilds the text through generateMessageFromInput. That call splices each attachment
 * annotation's link or label in at its offset. generateMessageContext fetches attachment contents
 * concurrently and wraps each one in begin and end markers. getTextOfFile reads a file's text.
 */
package fleet.ai.frontend

import andel.editor.Editor
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import fleet.ai.common.AiChatSnippetAttach
import fleet.api.FileAddress
import fleet.api.readFile
import fleet.common.fs.fsService
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.components.editor.EditorModel
import java.util.concurrent.ConcurrentLinkedQueue

private val logger: KLogger = KLoggers.logger()

const val CHAT_INPUT_OWNER_NAME = "ai-chat-text-input"

fun editorModelWithAttachments(model: StateCell<SimpleEditorState>): EditorModel =
  object : EditorModel {
    override val editor: Editor
      get() = model.readNonReactive()

    // The returned deferred completes inside the update block, after the rewrite. If update
    // throws, the deferred completes exceptionally and the error is rethrown to the caller.
    override fun mutate(f: (MutableEditor) -> Unit): Deferred<Unit> =
      CompletableDeferred<Unit>().also { deferred ->
        try {
          model.update {
            fun MutableEditor.replaceWithInlays() {
              replace(
                startOffset = 0,
                endOffset = read { text.length.toLong() },
                (read {
                  generateMessageFromInput(
                    text,
                    annotations {
                      // Scans the whole text for offsets that carry an attachment annotation and
                      // pairs each as (attachment, offset) for generateMessageFromInput.
                      match(offset(0)..offset(lastOffset)).asSequence(offset(0)).mapNotNull { (offset, annotations) ->
                        annotations[AiChatInputAnnotationProvider.attachmentAnnotationKey]?.let { it to offset }
                      }.toList()
                    })
                }))
            }


            (reset()
              then {
              // A leading space is put at offset 0 before f runs; replaceWithInlays then rewrites
              // the whole text, that space included, with the inlay-expanded input.
              replace(0, 0, " ")
              f(this)
              replaceWithInlays()

              deferred.complete(Unit)
            })
          }
        }
        catch (ex: Throwable) {
          deferred.completeExceptionally(ex)

          throw ex
        }
      }
  }

/**
 * Example: text "ab" with label A at offset 1 and label B at offset 2 inserts B first, giving
 * "abB", then A, giving "aAbB".
 */
fun generateMessageFromInput(text: String, inlays: List<Pair<AiAttachment, Long>>): String =
  buildString {
    append(text)
    // Insert from the end so that the offsets of earlier inlays stay valid
    for ((attachment, offset) in inlays.sortedByDescending { (_, offset) -> offset }) {
      insert(offset.toInt(), attachment.markdownLink ?: attachment.inlayText)
    }
  }

suspend fun generateMessageContext(attachments: List<AiAttachment>, snippetAttach: AiChatSnippetAttach?): String? {
  fun context(name: String, context: String?): String =
    "---Content of $name begins---\n${context}\n---Content of $name ends---\n"

  // The queue is concurrent because launched children may add to it at once. Attachment entries
  // follow completion order, while a snippet entry is always first.
  val contents = ConcurrentLinkedQueue<String>()
  // Attachments sharing a key are fetched once, and the first occurrence is kept.
  val uniqueAttachments = attachments.distinctBy { it.key }
  coroutineScope {
    if (snippetAttach != null) {
      contents.add(context(snippetAttach.presentableName, snippetAttach.context))
    }
    for (attachment in uniqueAttachments) {
      launch {
        // An attachment whose content is null adds nothing.
        attachment.content()
          ?.let { attachmentContext -> context(attachment.inlayText, attachmentContext) }
          ?.also { attachmentContext -> contents.add(attachmentContext) }
      }
    }
  }
  // coroutineScope has waited for every child by this point. The result is null when nothing was
  // added; otherwise entries are separated by blank lines under a header.
  return contents.takeUnless { it.isEmpty() }?.joinToString("\n", prefix = "Context:\n")
}

/**
 * Returns null when the address is null, no file service exists for it, or the read fails.
 */
suspend fun getTextOfFile(file: FileAddress?): String? =
  file
    ?.let { address -> fsService(address)?.readFile(address.path) }
    ?.getOrNull()?.let { String(it) }
