package fleet.ai.frontend.editor

import andel.operation.Sticky
import andel.text.TextRange
import andel.text.deleteOperation
import andel.text.insertOperation
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.ai.frontend.api.internal.AiReports
import fleet.ast.NodeWithAspect
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.frontend.lang.commenter.CodeDocumentationAwareCommenter
import fleet.frontend.lang.commenter.CommentUtil
import fleet.frontend.lang.getAspectMap
import fleet.frontend.lang.syntaxes
import fleet.util.UID

/**
 * The documentation comment handler of the language at the primary caret: null when that language's commenter knows
 * no documentation comments, or when the document has no syntax tree yet.
 */
fun EditorEntity.findDocumentationCommentHandler(): DocumentationCommentHandler? {
  val caretOffset = multiCaret.primaryCaret.offset
  val commenter = CommentUtil.findCommenter(this, caretOffset, caretOffset)?.first as? CodeDocumentationAwareCommenter<*>
                  ?: return null
  val root = syntaxRoot() ?: return null
  return DocumentationCommentHandler(
    commenter = commenter,
    documentationCommentPrefix = commenter.documentationCommentPrefix,
    documentationCommentLinePrefix = commenter.documentationCommentLinePrefix,
    documentationCommentSuffix = commenter.documentationCommentSuffix,
    isDocumentationChild = documentationCommentsAreChildren(root, commenter),
  )
}

/**
 * The innermost documentation comment that holds the primary caret (a caret at the end of the text counts for the
 * node just before it), or null.
 */
fun EditorEntity.findDocumentationCommentUnderCaret(docCommentHandler: DocumentationCommentHandler): SyntaxNode? {
  val root = syntaxRoot() ?: return null
  val caretOffset = multiCaret.primaryCaret.offset
  return nodesAtOffset(root, caretOffset).firstOrNull { docCommentHandler.isDocumentationComment(it) }
}

/**
 * The innermost declaration (a node with a presentable aspect) that holds the primary caret, or null.
 */
fun EditorEntity.findDeclarationUnderCaret(): NodeWithAspect<PresentableNodeAspect>? {
  val root = syntaxRoot() ?: return null
  val caretOffset = multiCaret.primaryCaret.offset
  val aspects = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
  return nodesAtOffset(root, caretOffset).firstNotNullOfOrNull { node ->
    val aspect = (node.type as? PresentableNodeAspect) ?: aspects[node.type] ?: return@firstNotNullOfOrNull null
    IJNodeAspect(node, aspect)
  }
}

/** [findDocumentationCommentHandler] of [editor], in the call form the actions use. */
@JvmName("findDocumentationCommentHandlerOf")
fun findDocumentationCommentHandler(editor: EditorEntity): DocumentationCommentHandler? = editor.findDocumentationCommentHandler()

/** [findDocumentationCommentUnderCaret] of [editor], in the call form the actions use. */
@JvmName("findDocumentationCommentUnderCaretOf")
fun findDocumentationCommentUnderCaret(editor: EditorEntity, docCommentHandler: DocumentationCommentHandler): SyntaxNode? =
  editor.findDocumentationCommentUnderCaret(docCommentHandler)

/** [findDeclarationUnderCaret] of [editor], in the call form the actions use. */
@JvmName("findDeclarationUnderCaretOf")
fun findDeclarationUnderCaret(editor: EditorEntity): NodeWithAspect<PresentableNodeAspect>? = editor.findDeclarationUnderCaret()

/**
 * Opens a documentation generation for a declaration that has no documentation comment: an empty line with the
 * declaration's indent is put above the declaration's line, and the comment is generated there. Null when the editor
 * is gone.
 */
internal fun ChangeScope.initWriteDocumentation(editor: EditorEntity,
                                                docCommentHandler: DocumentationCommentHandler,
                                                declaration: NodeWithAspect<PresentableNodeAspect>,
                                                session: UID,
                                                reporter: AiReports.AiEditorReporter,
                                                undoGroup: AiUndoGroupKey): AiCodeGenerationEntity? {
  if (!editor.exists()) return null
  val text = editor.document.text
  val declarationLine = text.view().textLineAtOffset(declaration.node.startOffset.toInt())
  val indent = lineIndent(editor, declarationLine.fromChar)
  // The new line goes before the declaration's line, so the declaration keeps its own indent below the comment.
  editor.generatedEdit(this, undoGroup) {
    document.edit(document.text.view().insertOperation(declarationLine.fromChar, indent + "\n"))
  }
  val generationOffset = declarationLine.fromChar + indent.length
  val params = AiGenerationParams.GenerateDocumentation(
    objectName = declaration.aspect.name(declaration.node),
    docCommentHandler = docCommentHandler,
    indent = indent,
  )
  return initCodeGeneration(
    editor = editor,
    anchor = createAnchor(editor.document, generationOffset, sticky = Sticky.RIGHT),
    generatedRange = TextRange(generationOffset, generationOffset),
    params = params,
    session = session,
    reporter = reporter,
    undoGroup = undoGroup,
  )
}

/**
 * Opens a documentation generation that replaces the declaration's existing documentation comment: the comment's
 * text is removed (it goes to the prompt as the content to rewrite) and the new comment is generated where it began.
 * Null when the editor is gone.
 */
internal fun ChangeScope.initRewriteDocumentation(editor: EditorEntity,
                                                  docCommentHandler: DocumentationCommentHandler,
                                                  declaration: NodeWithAspect<PresentableNodeAspect>,
                                                  documentationToRewrite: SyntaxNode,
                                                  session: UID,
                                                  reporter: AiReports.AiEditorReporter,
                                                  undoGroup: AiUndoGroupKey): AiCodeGenerationEntity? {
  if (!editor.exists()) return null
  val startOffset = documentationToRewrite.startOffset
  val params = AiGenerationParams.GenerateDocumentation(
    objectName = declaration.aspect.name(declaration.node),
    docCommentHandler = docCommentHandler,
    indent = lineIndent(editor, startOffset),
    contentToRewrite = documentationToRewrite.text.toString(),
  )
  // The old comment is deleted in the same undo group as the generation, so one undo brings it back.
  editor.generatedEdit(this, undoGroup) {
    document.edit(document.text.view().deleteOperation(startOffset, documentationToRewrite.endOffset))
  }
  return prepareEditorAndInitDocumentationGeneration(editor, startOffset, params, session, reporter, undoGroup)
}

/**
 * Starts a documentation generation at [offset], where the comment is to be written (the place of a removed comment
 * or of an earlier generated one); the comment's lines after the first get [params]' indent.
 */
internal fun ChangeScope.prepareEditorAndInitDocumentationGeneration(editor: EditorEntity,
                                                                     offset: Long,
                                                                     params: AiGenerationParams.GenerateDocumentation,
                                                                     session: UID,
                                                                     reporter: AiReports.AiEditorReporter,
                                                                     undoGroup: AiUndoGroupKey): AiCodeGenerationEntity {
  return initCodeGeneration(
    editor = editor,
    anchor = createAnchor(editor.document, offset, sticky = Sticky.RIGHT),
    generatedRange = TextRange(offset, offset),
    params = params,
    session = session,
    reporter = reporter,
    undoGroup = undoGroup,
  )
}

private fun EditorEntity.syntaxRoot(): SyntaxNode? = document.syntaxes?.firstOrNull()?.actualAstIfReady?.root()

/**
 * The nodes that hold [offset], innermost first: the leaf at the offset (or, at the end of the text, the leaf just
 * before it) and its parents up to the root.
 */
private fun nodesAtOffset(root: SyntaxNode, offset: Long): Sequence<SyntaxNode> {
  val leaf = root.leafByOffset(offset) ?: (if (offset > 0) root.leafByOffset(offset - 1) else null) ?: return emptySequence()
  return generateSequence(leaf) { it.parent() }
}

/**
 * Whether the language puts a documentation comment inside its declaration (as its first child) rather than before
 * it: decided by the first documentation comment of the tree, and false when the tree has none.
 */
private fun documentationCommentsAreChildren(root: SyntaxNode, commenter: CodeDocumentationAwareCommenter<*>): Boolean {
  val aspects = getAspectMap(PresentableNodeAspect.Id, PresentableNodeAspect::class)
  val docComment = allNodes(root).firstOrNull { commenter.isDocumentationComment(it) } ?: return false
  val parent = docComment.parent() ?: return false
  return (parent.type is PresentableNodeAspect || aspects[parent.type] != null) &&
         generateSequence(parent.firstChild()) { it.nextSibling() }.firstOrNull { it.text.isNotBlank() } == docComment
}

private fun allNodes(root: SyntaxNode): Sequence<SyntaxNode> = sequence {
  val stack = ArrayDeque<SyntaxNode>()
  stack.addLast(root)
  while (stack.isNotEmpty()) {
    val node = stack.removeLast()
    yield(node)
    // Children are pushed last-first so they come out in document order.
    val children = generateSequence(node.firstChild()) { it.nextSibling() }.toList()
    for (i in children.indices.reversed()) stack.addLast(children[i])
  }
}

/** The whitespace that starts the line holding [offset]. */
private fun lineIndent(editor: EditorEntity, offset: Long): String {
  val view = editor.document.text.view()
  val line = view.textLineAtOffset(offset.toInt())
  return line.asCharSequence().takeWhile { it == ' ' || it == '\t' }.toString()
}
