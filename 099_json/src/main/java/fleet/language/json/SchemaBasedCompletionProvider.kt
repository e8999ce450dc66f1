/*
 * Supplies schema-driven completion for JSON documents in the editor. collectCompletionItems
 * resolves the document's file address and schema, then finds the AST root and the node at the
 * caret. It first asks a dynamic value provider keyed by the enclosing property name and falls
 * back to narrowing the root schema to that node. Schema.asFlow turns schema items into a flow of
 * completion events, drops those that fail the typed prefix, and re-ranks the rest with the
 * priority providers registered for the schema's data kind.
 */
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
import fleet.api.FileAddress
import fleet.compose.theme.text.matches
import fleet.frontend.code.completion.createCompletionPrefixMatcher
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDataKindMetaKey
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.getCompletionItemPriorityProviders
import fleet.schema.protocol.SchemaDataKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.mapNotNull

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
    // Lazy, so the empty response is built only when an early return below needs it.
    val emptyCompletion by lazy(SchemaBasedCompletionProviderCollectCompletionItemsEmptyCompletionClosure2(editor, initialOffset))
    // ensure logs the message at debug level when the AST or its root is missing, and the method
    // then returns the empty response.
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

    // Failing to find the node at the caret is logged and also ends in the empty response.
    val nodeAtPoint = ensure(
      "Can't locate the node at point",
      SchemaBasedCompletionProviderCollectCompletionItemsPointClosure(location, initialOffset),
    ) ?: return emptyCompletion
    // The selection's endOffset, not the raw caret offset, becomes the position of the returned
    // response.
    val selection = nodeAtPoint.asSelectionAt(initialOffset)
    // Dynamic provider values take precedence; shrink only runs when they are null, and a shrink
    // failure is logged while a fallback flow is used.
    val items = dynamicSchemaItems(selection, nodeAtPoint) ?: rootSchema.shrink(location, nodeAtPoint).fold(
      onSuccess = { (schema, node) ->
        schema.asFlow(selection, node, resource)
      },
      onFailure = { error ->
        SchemaCheckingApi.logger.debug { error.message }
        flow(SchemaBasedCompletionProviderCollectCompletionItemsItemsClosure2x2())
      },
    )
    return LocalCompletionResponse(UID.random(), SourcePosition(editor.document, selection.endOffset), items)
  }

  /**
   * Yields null whenever the property, its quoted key, the entity for that key or its provider is
   * missing, so the caller falls back to the schema. Quotes are stripped from the key, so the key
   * text "theme" in double quotes looks up theme.
   */
  private fun dynamicSchemaItems(selection: Selection, point: SyntaxNode): Flow<CompletionEvent>? {
    val supposedlyStringLiteral = point.parent()
    return point.suitableProperty()?.keyOfProperty()
      ?.filter { it != '"' && it != '\'' }
      ?.let { settingName -> DynamicSchemaProviderHolder.keyAttr.entity(settingName) }
      ?.provider?.values(supposedlyStringLiteral?.contexts())
      ?.let { SchemaBasedCompletionProviderDynamicSchemaItemsInlinedMapClosure(it.asFlow(), selection) }
  }

  /**
   * Returns the raw key text with its quotes, and only when the first child is a STRING_LITERAL
   * wrapping a double- or single-quoted string.
   */
  private fun SyntaxNode.keyOfProperty(): String? =
    firstChild()
      ?.takeIf { it.type == JsonElementTypes.STRING_LITERAL }
      ?.firstChild()
      ?.takeIf { it.type == JsonElementTypes.DOUBLE_QUOTED_STRING || it.type == JsonElementTypes.SINGLE_QUOTED_STRING }
      ?.text
      ?.toString()

  /**
   * The parent-based lookup is invoked only when no sibling of type PROPERTY is found.
   */
  private fun SyntaxNode.suitableProperty(): SyntaxNode? {
    val throughSibling = siblings(false).firstOrNull { it.type == JsonElementTypes.PROPERTY }
    val throughParent = SchemaBasedCompletionProviderSuitablePropertyThroughParentClosure(this)
    return throughSibling ?: throughParent()
  }

  /**
   * Reads the language list from the property that holds the enclosing object.
   */
  private fun SyntaxNode.contexts(): List<String>? {
    // Takes the first node of type OBJECT in the sequence that starts at this node itself.
    val asObject = generateSequence(this, SchemaBasedCompletionProviderContextsParentObjectClosure).firstOrNull { it.type == JsonElementTypes.OBJECT }
    // Only an object that is the value of a PROPERTY carries a language list; otherwise there are
    // no contexts.
    val propertyWithLangs = asObject?.parent()?.takeIf { it.type == JsonElementTypes.PROPERTY } ?: return null
    // Example: ["kotlin", "java"] loses its quotes, then its brackets, and splitting "kotlin,
    // java" on spaces and commas gives kotlin, an empty entry and java.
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
    return langsList.ifEmpty { null }
  }
}

// Runs the block in a child scope and logs the message when it yields null.
internal suspend fun <T: Any> ensure(message: String, block: suspend CoroutineScope.() -> T?): T? =
  coroutineScope(block).also { if (it == null) SchemaCheckingApi.logger.debug(message) }

/**
 * Filters and re-ranks the schema's completion events for the current selection; events that are
 * not completion items pass through unchanged.
 */
internal suspend fun Schema.asFlow(
  selection: Selection,
  description: NodeDescription?,
  fileAddress: FileAddress?,
): Flow<CompletionEvent> {

  // Matching ignores case and tolerates no typos.
  val prefixMatcher = createCompletionPrefixMatcher(
    prefix = selection.prefix,
    caseSensitive = false,
    typoTolerant = false
  )

  // priority providers (if any) used to prioritize these completions
  val dataKind = meta[SchemaDataKindMetaKey]
  // With no data kind or no registered providers the list is empty, and the folds below leave
  // items as they are.
  val providers = (if (dataKind == null) null else getCompletionItemPriorityProviders(dataKind)) ?: emptyList()

  return this.allAsFlow(
    selection = selection,
    description = description,
    fileAddress = fileAddress
  ).mapNotNull { completionEvent ->
    when (completionEvent) {
      is CompletionItem.Basic -> {
        // Basic items are required to carry insert text.
        val text = completionEvent.insertText!!
        // The candidate is the typed prefix minus the item's prefixLength trailing characters,
        // plus its insert text. Example: prefix "ab", prefixLength 1 and text "bc" give "abc".
        if (!prefixMatcher.matches(selection.prefix.take(selection.prefix.length - completionEvent.prefixLength) + text)) null
        else {
          // Providers apply in order, and each copy replaces both priorities, so the last
          // provider's values win.
          providers.fold(completionEvent) { event, provider ->
            val priorityMinor = provider.getPriorityMinor(
              event, this@asFlow, selection, description, fileAddress)
            val priorityMajor = provider.getPriorityMajor(
              event, this@asFlow, selection, description, fileAddress)
            event.copy(priorityMajor = priorityMajor, priorityMinor = priorityMinor)
          }
        }
      }
      is CompletionItem.Snippet -> {
        // Snippets are matched by their key rather than by inserted text.
        if (!prefixMatcher.matches(completionEvent.key)) null
        else {
          providers.fold(completionEvent) { event, provider ->
            val priorityMinor = provider.getPriorityMinor(
              event, this@asFlow, selection, description, fileAddress)
            val priorityMajor = provider.getPriorityMajor(
              event, this@asFlow, selection, description, fileAddress)
            event.copy(priorityMajor = priorityMajor, priorityMinor = priorityMinor)
          }
        }
      }
      is CompletionItem -> error("Unexpected completion item: $completionEvent")
      else -> completionEvent
    }
  }

}
