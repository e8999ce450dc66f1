/*
 * Decides whether the editor should show a generate-documentation inlay and stores the result in a
 * GenerateDocumentationInlayEntity. The comment handler comes from the receiver, but the caret's
 * documentation comment comes from the editor. The inlay is a single zero-width interval placed
 * only when the comment and its declaration are found and the comment is empty. Otherwise the
 * interval set is empty. The result is written inside a change block to an existing entity, or to
 * a new one.
 */
package fleet.ai.frontend.editor

import andel.intervals.Intervals
import andel.lines.Inlay
import fleet.common.document.EditorEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.util.incrementAndGet
import kotlinx.coroutines.CoroutineScope

internal class GenerateDocumentationInlaySubscribeForGenerateDocumentationInlayClosure3x1(private val receiver: EditorEntity, private val editor: EditorEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val documentationCommentHandler = receiver.findDocumentationCommentHandler()
    val documentationComment = if (documentationCommentHandler == null) null else editor.findDocumentationCommentUnderCaret(documentationCommentHandler)
    val declaration = if (documentationCommentHandler == null || documentationComment == null) null else documentationCommentHandler.findDeclarationForDocumentationComment(documentationComment)
    // A missing handler, comment or declaration, or a comment that already has text, yields empty
    // intervals. The entity is then kept but shows nothing.
    val inlays = when {
      documentationCommentHandler == null ||
      documentationComment == null ||
      declaration == null ||
      !documentationCommentHandler.isDocumentationCommentEmpty(documentationComment) -> Intervals.empty()

      else -> {
        // Example: a comment starting at offset 100 with a 3-character prefix places the inlay at
        // 103, and a null prefix places it at 100. Start and end are equal.
        val inlayOffset = documentationComment.startOffset + (documentationCommentHandler.documentationCommentPrefix?.length ?: 0)
        Intervals.droppingCollapsed<Inlay>().fromSingle(
          inlayOffset,
          inlayOffset,
          EditorLayoutEntity.nextId.incrementAndGet(),
          GenerateDocumentationInlay,
          false,
          false
        )
      }
    }
    change {
      // Applied to the existing inlay entity, or used to initialize a new one
      val initializer: GenerateDocumentationInlayEntity.() -> Unit = {
        this.editor = this@GenerateDocumentationInlaySubscribeForGenerateDocumentationInlayClosure3x1.editor
        this.document = this@GenerateDocumentationInlaySubscribeForGenerateDocumentationInlayClosure3x1.editor.document
        this.debugName = "Generate Documentation Inlay"
        this.layer = 75
        this.inlays = inlays
      }
      // Updating the found entity in place stops each run from creating another one.
      val entity = editor.findGenerateDocumentationInlay()
      if (entity != null) {
        entity.initializer()
      } else {
        new(GenerateDocumentationInlayEntity::class) { initializer() }
      }
    }
  }
}
