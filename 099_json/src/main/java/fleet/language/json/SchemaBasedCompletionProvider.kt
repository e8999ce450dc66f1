package fleet.language.json

import com.jetbrains.rhizomedb.entity

import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.findFirstChild
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.common.document.SourcePosition
import fleet.common.document.locationFileAddress
import fleet.frontend.code.completion.LocalCompletionContributor
import fleet.frontend.lang.astAtOffset
import fleet.language.json.parser.selectRootAt
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.LocalCompletionResponse
import fleet.schema.common.DynamicSchemaProviderHolder
import fleet.schema.common.schemaFor
import fleet.schema.frontend.SchemaCheckingApi
import fleet.schema.frontend.Selection
import fleet.util.UID

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow

object SchemaBasedCompletionProvider : LocalCompletionContributor {

  override suspend fun collectCompletionItems(
    editor: EditorEntity,
    initialOffsetAnchor: LocalAnchor,
    smart: Boolean,
    autoPopup: Boolean,
  ): LocalCompletionResponse? {
    val initialOffset = initialOffsetAnchor.offset
    val resource = editor.document.locationFileAddress ?: return null
    val rootSchema = resource.schemaFor() ?: return null
    // Built only on the paths that bail out after the schema lookup, so editors without a schema
    // never construct it.
    val emptyCompletion by lazy(SchemaBasedCompletionProviderCollectCompletionItemsEmptyCompletionClosure2(editor, initialOffset))
    val astTree = ensure(message = "No AST root found!") {
      editor.document.astAtOffset(initialOffset)
        ?.getActualAst()
        ?.root()
    } ?: return emptyCompletion
    // without a root at the offset, complete against the whole schema
    val location = astTree.selectRootAt(initialOffset).getOrElse { return emptyCompletion }
      ?: return LocalCompletionResponse(
        UID.random(),
        SourcePosition(editor.document, initialOffset),
        rootSchema.asFlow(Selection("", initialOffset, initialOffset, false), null, resource),
      )

    val nodeAtPoint = ensure(
      "Can't locate the node at point",
      SchemaBasedCompletionProviderCollectCompletionItemsPointClosure(location, initialOffset),
    ) ?: return emptyCompletion
    val selection = nodeAtPoint.asSelectionAt(initialOffset)
    // A dynamic provider keyed by the property name takes precedence; the static schema is shrunk
    // to the node only when no provider matches.
    val items = dynamicSchemaItems(selection, nodeAtPoint) ?: rootSchema.shrink(location, nodeAtPoint).fold(
      onSuccess = { (schema, node) ->
        schema.asFlow(selection, node, resource)
      },
      onFailure = { error ->
        SchemaCheckingApi.logger.debug { error.message }
        flow(SchemaBasedCompletionProviderCollectCompletionItemsItemsClosure2x2())
      },
    )
    // Anchored at the selection end rather than the caret, so replacement covers the whole token
    // the selection spans.
    return LocalCompletionResponse(UID.random(), SourcePosition(editor.document, selection.endOffset), items)
  }

  private fun dynamicSchemaItems(selection: Selection, point: SyntaxNode): Flow<CompletionEvent>? {
    val supposedlyStringLiteral = point.parent()
    // Quotes are stripped so a key written as "name" or 'name' looks up the same provider entry.
    return point.suitableProperty()?.keyOfProperty()
      ?.filter { it != '"' && it != '\'' }
      ?.let { settingName -> DynamicSchemaProviderHolder.keyAttr.entity(settingName) }
      ?.provider?.values(supposedlyStringLiteral?.contexts())
      ?.let { SchemaBasedCompletionProviderDynamicSchemaItemsInlinedMapClosure(it.asFlow(), selection) }
  }

  /**
   * Yields the raw key text including its quotes, or null when the first child is not a quoted
   * string literal.
   */
  private fun SyntaxNode.keyOfProperty(): String? =
    firstChild()
      ?.takeIf { it.type == JsonElementTypes.STRING_LITERAL }
      ?.firstChild()
      ?.takeIf { it.type == JsonElementTypes.DOUBLE_QUOTED_STRING || it.type == JsonElementTypes.SINGLE_QUOTED_STRING }
      ?.text
      ?.toString()

  private fun SyntaxNode.suitableProperty(): SyntaxNode? {
    // A PROPERTY sibling wins over one found through the parent, so a preceding sibling is
    // preferred when both exist.
    val throughSibling = siblings(false).firstOrNull { it.type == JsonElementTypes.PROPERTY }
    val throughParent = SchemaBasedCompletionProviderSuitablePropertyThroughParentClosure(this)
    return throughSibling ?: throughParent()
  }

  /**
   * Reads the language list from the property that holds the enclosing object.
   */
  private fun SyntaxNode.contexts(): List<String>? {
    // Walks from this node upward and stops at the first OBJECT, which is this node itself when it
    // is an object.
    val asObject = generateSequence(this, SchemaBasedCompletionProviderContextsParentObjectClosure).firstOrNull { it.type == JsonElementTypes.OBJECT }
    // Only an object that is the value of a property carries a language list; an array element or
    // root object gives null.
    val propertyWithLangs = asObject?.parent()?.takeIf { it.type == JsonElementTypes.PROPERTY } ?: return null
    val langs = propertyWithLangs
      .findFirstChild(SchemaBasedCompletionProviderContextsLangsRawStringClosure)
      ?.findFirstChild(SchemaBasedCompletionProviderContextsLangsRawStringClosure2)
      ?.text ?: ""
    // awfully oversimplified
    val langsList = langs
      .filter { it != '"' }
      .dropWhile { it == '[' }
      .dropLastWhile { it == ']' }
      .split(' ', ',')
    // split always returns at least one element, so ifEmpty never yields null here; missing langs
    // give a list holding one empty string.
    return langsList.ifEmpty { null }
  }
}
