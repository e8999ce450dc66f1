/*
 * Connects declarations and their documentation comments in a syntax tree, in one of two layouts
 * chosen by isDocumentationChild: the comment is either the nearest non-blank sibling before the
 * declaration, or a child of the declaration. The commenter decides which nodes count as
 * documentation comments. The prefix, line-prefix and suffix strings are used only to test whether
 * a comment has any content.
 */
package fleet.ai.frontend.editor

import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.frontend.lang.getAspectMap

class DocumentationCommentHandler(
  private val commenter: CodeDocumentationAwareCommenter<*>,
  val documentationCommentPrefix: String?,
  val documentationCommentLinePrefix: String?,
  val documentationCommentSuffix: String?,
  private val isDocumentationChild: Boolean,
) {
  /**
   * Finds an immediate or inlined documentation comment.
   * A documentation comment is considered to belong to a declaration, if they are positioned
   * next to each other, with only whitespace in between, or if the comment is a direct child of the declaration.
   */
  fun findDocumentationCommentForDeclaration(declaration: NodeWithAspect<PresentableNodeAspect>): SyntaxNode? {
    return if (!isDocumentationChild) {
      // Only blank-text siblings are skipped, so if any other non-blank node comes first, the
      // result is null rather than an earlier comment.
      declaration.node.siblings(forward = false, withSelf = false).firstOrNull { it.text.isNotBlank() }?.takeIf { isDocumentationComment(it) }
    } else {
      declaration.node.findFirstChild { isDocumentationComment(it) }
    }
  }

  fun findDeclarationForDocumentationComment(docComment: SyntaxNode): NodeWithAspect<PresentableNodeAspect>? {
    // Throws IllegalArgumentException when the node is not a documentation comment.
    require(isDocumentationComment(docComment))

    return if (!isDocumentationChild) {
      val declaration = docComment.siblings(forward = true, withSelf = false).firstOrNull { it.text.isNotBlank() } ?: return null
      val otherAspectMap = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
      // The node type may itself be a PresentableNodeAspect; otherwise the aspect map is checked,
      // and a type found in neither gives null.
      val presentableNodeAspect = (declaration.type as? PresentableNodeAspect) ?: otherAspectMap[declaration.type] ?: return null
      IJNodeAspect(declaration, presentableNodeAspect)
    } else {
      // In the child layout, the enclosing node is taken as the declaration.
      val declaration = docComment.parent() ?: return null
      val map = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
      val presentableNodeAspect = (declaration.type as? PresentableNodeAspect) ?: map[declaration.type] ?: return null
      IJNodeAspect(declaration, presentableNodeAspect)
    }
  }

  fun isDocumentationComment(node: SyntaxNode): Boolean {
    return commenter.isDocumentationComment(node)
  }

  fun isDocumentationCommentEmpty(docComment: SyntaxNode): Boolean {
    require(isDocumentationComment(docComment))
    val text = docComment.text
    // A null prefix or suffix is treated as nothing to remove.
    val lines =
      text.removePrefix(documentationCommentPrefix ?: "")
        .removeSuffix(documentationCommentSuffix ?: "")
        .lineSequence()
        .map {
          // The line prefix is trimmed before removal, so with line prefix " * " a line " * "
          // becomes " " after removal.
          it.trimStart().removePrefix((documentationCommentLinePrefix ?: "").trim())
        }
    return lines.all {
      it.isBlank()
    }
  }
}
