/*
 * Marks document locations as code fragments through a meta entry, lists a document's ASTs ordered
 * by syntaxOrder, and registers a syntax provider that builds one syntax entity per parser found
 * for a document's location and language. Each created syntax entity gets an AST container parsed
 * from the document text, plus AST, word-under-caret and indent-guide additions. Word lookup under
 * the caret and caretWordHighlighter treat a node as a word by the same rule: its type is a
 * WordNodeAspect itself or has one in the aspect map.
 */
package fleet.frontend.lang

import andel.editor.DocumentComponentKey

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.ast.Parser
import fleet.ast.SyntaxDocumentComponent
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getLocation
import fleet.frontend.editor.multiCaret
import fleet.frontend.lang.aspects.IJNodeAspect
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import elnovia.model.editorScheme
import elnovia.model.components.editor.TextAttributesKey

/**
 * Both fragment kinds share this one meta key, so marking a location as one kind replaces the
 * other, and each is-check compares the stored value exactly.
 */
private const val CODE_FRAGMENT_DOCUMENT_LOCATION_META_KEY: String = "CODE_FRAGMENT_KEY"

fun DocumentLocation.asCodeFragment(): DocumentLocation {
  // orEmpty lets a null meta map start fresh, while the plus keeps any other meta entries.
  return copy(meta = this.meta.orEmpty() + (CODE_FRAGMENT_DOCUMENT_LOCATION_META_KEY to "codeFragment"))
}

fun DocumentLocation.isCodeFragment(): Boolean {
  return meta?.get(CODE_FRAGMENT_DOCUMENT_LOCATION_META_KEY) == "codeFragment"
}

fun DocumentLocation.asExpressionCodeFragment(): DocumentLocation {
  return copy(meta = this.meta.orEmpty() + (CODE_FRAGMENT_DOCUMENT_LOCATION_META_KEY to "expressionCodeFragment"))
}


fun DocumentLocation.isExpressionCodeFragment(): Boolean {
  return meta?.get(CODE_FRAGMENT_DOCUMENT_LOCATION_META_KEY) == "expressionCodeFragment"
}

@Deprecated("consider using astAtOffset or asts", ReplaceWith("astAtOffset(offset)"))
val DocumentEntity.ast: ASTContainer? get() = asts?.firstOrNull()

// Only syntaxes that carry an AST addition, ordered by syntaxOrder.
val DocumentEntity.asts: List<ASTContainer>? get() {
  val syntaxes = lookup(DocumentSyntaxEntity::document)
    .filter { it.lookupOne(AstSyntaxAdditionEntity::documentSyntax) != null }
    .sortedBy { it.syntaxOrder }

  // Gives null rather than an empty list when no syntax qualifies.
  return syntaxes.map { it.ast }.ifEmpty { null }
}

fun DocumentEntity.astAtOffset(offset: Long): ASTContainer? {
  // When asts is null, the null is passed on to syntaxAtOffset unchanged.
  return syntaxAtOffset(offset, asts)
}

@JvmName("astAtOffsetIn")
fun astAtOffset(document: DocumentEntity, offset: Long): ASTContainer? = document.astAtOffset(offset)

private fun ChangeScope.createASTComponentEntity(dbDocument: DocumentEntity,
                                                parser: Parser,
                                                key: DocumentComponentKey<SyntaxDocumentComponent>,
                                                pluginScope: PluginScope): DocumentSyntaxEntity {
  // The AST container is built from the document text as it is when the entity is created.
  val docSyntax = new(DocumentSyntaxEntity) {
    it[DocumentComponentEntity.documentAttr] = dbDocument
    it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(pluginScope, dbDocument.text, parser)
    it[DocumentSyntaxEntity.SyntaxKeyAttr] = key
  }
  // asts only includes syntaxes that have this addition, so without it the new AST would not be
  // listed.
  new(AstSyntaxAdditionEntity::class) {
    documentSyntax = docSyntax
  }
  new(WordUnderCaretSyntaxAddition::class) {
    documentSyntax = docSyntax
  }
  new(IndentGuideSyntaxAddition::class) {
    documentSyntax = docSyntax
  }
  return docSyntax
}

/** The word node under the primary caret of [editor] in [ast]. */
@JvmName("wordUnderCaretOf")
fun wordUnderCaret(editor: EditorEntity, ast: AST<*>?): SyntaxNode? = editor.wordUnderCaret(ast)

fun EditorEntity.wordUnderCaret(ast: AST<*>?): SyntaxNode? {
  // Prefers the language on the AST root and falls back to the document's language when ast is
  // null or its root language is not a LanguageId.
  val languageId = (ast?.root()?.language as? LanguageId) ?: document.getLanguageId()
  val offset = multiCaret.primaryCaret.offset
  val selection = languageSelection(languageId)
  val wordAspect = getAspectMap(WordNodeAspect)

  // Any exception thrown while finding the leaf or walking its ancestors gives null instead of
  // propagating.
  return runCatching {
    ast?.root()?.contextLeaf(offset, selection)?.ancestors()?.firstOrNull {
      val aspect = (it.type as? WordNodeAspect) ?: wordAspect.get(it.type)
      aspect != null
    }
  }.getOrNull()
}

/**
 * The aspect map is fetched once and captured by the returned lambda, which runs for each node.
 */
internal fun caretWordHighlighter(wordUnderCaret: String): (SyntaxNode) -> List<TextAttributesKey>? {
  val wordAspect = getAspectMap(WordNodeAspect)
  return { node ->
    val aspect = (node.type as? WordNodeAspect) ?: wordAspect.get(node.type)
    val wordNode = aspect?.let { IJNodeAspect(node, it) }
    // Highlights a node only when it is a word node and its text equals wordUnderCaret exactly.
    // Null means no attributes.
    if (wordNode != null && node.text.toString() == wordUnderCaret) {
      listOf(editorScheme.identifierUnderCaret)
    } else {
      null
    }
  }
}

fun ContributionScope.parserSyntaxProviderExt(pluginScope: PluginScope) {
  // The predicate accepts every document and language.
  documentSyntaxProvider(0, DocumentSyntaxProvider.Extension({ _, _ -> true },
    object : DocumentSyntaxProvider {
      override fun provideSyntaxEntity(changeScope: ChangeScope, document: DocumentEntity, languageId: LanguageId): List<DocumentSyntaxEntity> {

        // The first parser gets the Companion key and each later parser gets Key(index). For
        // example, three parsers give Companion, Key(1) and Key(2). If no parser is found, no
        // entities are created.
        return findParser(document.getLocation(), languageId).mapIndexed { index, parser ->
          changeScope.createASTComponentEntity(document, parser, if (index == 0) SyntaxDocumentComponent.Companion else SyntaxDocumentComponent.Key(index) , pluginScope)
        }
      }
    }))
}
