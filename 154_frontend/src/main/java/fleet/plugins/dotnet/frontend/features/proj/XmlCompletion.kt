/*
 * Computes XML completion items for .csproj documents by matching the caret position against a
 * tree of completion scheme items. findSchemaPath climbs from the caret leaf (found with getPoint)
 * through getXmlElementType and turns the enclosing attributes, tags and text into a root-first
 * scheme path that holds UnknownXmlSchemeItem where no match is found. The calculate functions
 * take the last known entry of that path and build an XmlCompletionResult, which is a flow of
 * completion events plus an optional custom offset. Static items are either filtered by prioritize
 * against the typed prefix or passed through unfiltered, and handler-supplied results are combined
 * with merge and append.
 */
package fleet.plugins.dotnet.frontend.features.proj

import fleet.api.codeinsight.StandardProtocolIcons
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.leafLeft
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.documentCodeProfile
import fleet.common.document.locationFileAddress
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.matches
import fleet.frontend.code.completion.createCompletionPrefixMatcher
import fleet.language.xml.typeIs
import fleet.language.xml.xmlAttributeName
import fleet.language.xml.xmlElementName
import fleet.language.xml.xmlId
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge

/**
 * Shared empty result with no custom offset, returned whenever the scheme path gives nothing to
 * offer.
 */
private val NoXmlCompletion = XmlCompletionResult(emptyFlow<CompletionEvent>(), customOffset = null)

/**
 * A missing code profile or file address yields false; the ".csproj" suffix check is
 * case-sensitive.
 */
fun DocumentEntity.isXmlCsProjFile(): Boolean {
  if (this.documentCodeProfile?.languageId != xmlId) return false
  val documentName = this.locationFileAddress?.path?.name ?: return false
  return documentName.endsWith(".csproj")
}

/**
 * Accepts a non-empty path with at most one UnknownXmlSchemeItem. findSchemaPath makes unknowns a
 * contiguous suffix, so its paths pass only when the unknown, if any, is the last entry.
 */
internal fun isSchemaValid(items: List<XmlSchemeItem>): Boolean {
  if (items.isEmpty()) return false
  var unknownFound = false
  for (i in items.size - 1 downTo 0) {
    val item = items[i]
    if (item == UnknownXmlSchemeItem && unknownFound) return false
    else if (item == UnknownXmlSchemeItem) unknownFound = true
  }
  return true
}

/**
 * If nothing lies at the caret and the caret sits exactly at this node's end, the leaf just before
 * is used: for a node ending at 10, caret 10 looks up offset 9.
 */
internal fun SyntaxNode.getPoint(caretOffset: Long): SyntaxNode? {
  return leafByOffset(caretOffset) ?: if (caretOffset > 0 && caretOffset == this.endOffset) leafByOffset(caretOffset - 1) else null
}

internal suspend fun calculateCompletionItemsForNewTag(editor: EditorEntity,
                                                       selection: CompletionSelection,
                                                       scheme: List<XmlSchemeItem>): XmlCompletionResult {
  // The last known entry is the parent being completed; an all-unknown path yields no completion.
  val schemeParentTag = scheme.lastOrNull { it != UnknownXmlSchemeItem } ?: return NoXmlCompletion
  val items = schemeParentTag.children.filterIsInstance<XmlSchemeTag>().map {
    val smartHandle = it.smartHandle
    // With appendOpenTag true the inserted text is the bare tag name, since the "<" is expected to
    // be typed already; this text is also what prioritize matches against selection.text.
    if (smartHandle != null) smartHandle.invoke(selection, it) else newXmlTagCompletion(it, selection.text, true)
  }
  return filteredXmlCompletionResult(items, selection.text)
}

internal fun calculateCompletionItemsForTagRename(selection: CompletionSelection,
                                                  scheme: List<XmlSchemeItem>): XmlCompletionResult {
  val lastItem = scheme.lastOrNull { it != UnknownXmlSchemeItem } ?: return NoXmlCompletion

  val items = lastItem.children.filterIsInstance<XmlSchemeTag>().map {
    // Only tag names are offered here, with no "<" and no handler.
    completionItem(it.name, selection.length, icon = StandardProtocolIcons.tag)
  }
  return filteredXmlCompletionResult(items, selection.text)
}

internal fun calculateCompletionItemsForNewAttribute(selection: CompletionSelection,
                                                     scheme: List<XmlSchemeItem>): XmlCompletionResult {
  val schemeItem = scheme.lastOrNull { it != UnknownXmlSchemeItem } ?: return NoXmlCompletion
  val allowedAttributes = schemeItem.children.filterIsInstance<XmlSchemeAttribute>()
  // Results stay unfiltered; each snippet instead carries the completion prefix as its filter
  // text.
  val items = allowedAttributes.map { attributeCompletionItem(it, selection) }.toList()
  return notFilteredXmlCompletionResult(items)
}

internal fun calculateCompletionItemsForAttributeRename(selection: CompletionSelection,
                                                        scheme: List<XmlSchemeItem>): XmlCompletionResult {
  // Allowed attributes come from the nearest XmlSchemeTag on the path; the path is expected to
  // contain one.
  val tag = scheme.lastOrNull { it is XmlSchemeTag } as XmlSchemeTag
  val allowedAttributes = tag.children.filterIsInstance<XmlSchemeAttribute>()
  val actualCompletionPrefix = selection.completionPrefix
  val items = allowedAttributes.map {
    completionItem(it.name, actualCompletionPrefix.length, filterText = actualCompletionPrefix)
  }
  return notFilteredXmlCompletionResult(items)
}

internal suspend fun calculateCompletionItemsInTagBody(editor: EditorEntity,
                                                       selection: CompletionSelection,
                                                       scheme: List<XmlSchemeItem>): XmlCompletionResult {
  val schemeParentTag = scheme.lastOrNull { it is XmlSchemeTag } as? XmlSchemeTag ?: return NoXmlCompletion
  val completionPrefix = selection.completionPrefix
  // Every possible value of every XmlSchemeData child is flattened into one plain item list.
  val dataItems = schemeParentTag.children.filterIsInstance<XmlSchemeData>()
    .map { it.possibleValues }
    .flatten()
    .map { completionItem(it.name, completionPrefix.length, filterText = completionPrefix) }
  val tagItems = schemeParentTag.children.filterIsInstance<XmlSchemeTag>().map {
    val smartHandle = it.smartHandle
    // Tag items inside a body insert "<" plus the name, because no open bracket has been typed.
    if (smartHandle != null) smartHandle.invoke(selection, it) else newXmlTagCompletion(it, selection.text, false)
  }
  // Only the first XmlSchemeData child and the first XmlTagBodyCustomCompletion child contribute
  // handlers; later ones are ignored.
  val smartDataItems = (schemeParentTag.children.firstOrNull { it is XmlSchemeData } as? XmlSchemeData)?.handler?.invoke(editor, selection)
  val smartItems = (schemeParentTag.children.firstOrNull { it is XmlTagBodyCustomCompletion } as? XmlTagBodyCustomCompletion)?.handler?.invoke(editor, selection)
  return when {
    // When either handler produced a result, the two are merged, and the static data and tag items
    // are appended to the merged flow.
    smartDataItems != null || smartItems != null -> (smartDataItems.merge(smartItems)).append(dataItems + tagItems)
    else -> notFilteredXmlCompletionResult(dataItems + tagItems)
  }
}

internal suspend fun calculateCompletionItemsForAttributeValue(editor: EditorEntity,
                                                               selection: CompletionSelection,
                                                               scheme: List<XmlSchemeItem>): XmlCompletionResult {
  val schemeItem = scheme.lastOrNull { it != UnknownXmlSchemeItem }

  return when (schemeItem) {
    is XmlSchemeAttribute -> {
      val smartHandle = schemeItem.smartHandle
      when {
        smartHandle != null -> smartHandle.invoke(editor, selection)
        // A handler takes precedence over the default value; with neither, nothing is offered.
        schemeItem.defaultValue != null -> notFilteredXmlCompletionResult(completionItem(schemeItem.defaultValue, selection.length))
        else -> NoXmlCompletion
      }
    }
    else -> NoXmlCompletion
  }
}

// Maps the syntax path at the caret onto the completion scheme; levels that can't be matched become UnknownXmlSchemeItem
internal fun findSchemaPath(point: SyntaxNode,
                            caretOffset: Long,
                            scheme: XmlCompletionScheme): List<XmlSchemeItem> {
  // The path is built innermost-first: each found item's parent is searched for the next enclosing
  // attribute, tag or text node.
  val path = mutableListOf<XmlItem>()
  var element = point.getXmlElementType()
  while (element != null) {
    path.add(element)
    element = element.node.parent()?.let { it.getXmlElementType() }
  }
  val schemePath = mutableListOf<XmlSchemeItem>()
  // Walks root-first from the scheme root, resolving each level among the children of the previous
  // match.
  path.reversed().fold(scheme as XmlSchemeItem) { prev, item ->
    if (prev == UnknownXmlSchemeItem) {
      schemePath.add(UnknownXmlSchemeItem)
      return@fold UnknownXmlSchemeItem
    }
    // An element starting exactly at the caret is still being typed, so it is not matched by name.
    // For example, with the caret just before "<Ite", that tag counts as unknown.
    val foundPath = if (item.node.startOffset == caretOffset) UnknownXmlSchemeItem else when (item.type) {
      XmlElementType.XML_TAG -> prev.children.find { it is XmlSchemeTag && it.name == item.name?.toString() }
      XmlElementType.XML_ATTRIBUTE -> prev.children.find { it is XmlSchemeAttribute && it.name == item.name?.toString() }
      XmlElementType.XML_TEXT -> prev.children.find { it is XmlSchemeData }
      else -> null
    } ?: UnknownXmlSchemeItem
    schemePath.add(foundPath)
    return@fold foundPath
  }
  // A caret right at a closing "</" means a new child of the current tag, so an extra unknown
  // level is added after it.
  if (point.type == XmlElementType.XML_END_TAG_START && point.startOffset == caretOffset)
    schemePath.add(UnknownXmlSchemeItem)
  return schemePath
}

/**
 * Climbs parents until it finds an attribute, tag or text node, and returns null once the root is
 * passed without one.
 */
internal fun SyntaxNode.getXmlElementType(): XmlItem? {
  var currentNode = this
  while (true) {
    when (currentNode.type) {
      XmlElementType.XML_ATTRIBUTE -> return XmlItem(XmlElementType.XML_ATTRIBUTE, name = currentNode.xmlAttributeName(), currentNode)
      XmlElementType.XML_TAG -> return XmlItem(XmlElementType.XML_TAG, name = currentNode.xmlElementName(), currentNode)
      XmlElementType.XML_TEXT -> return XmlItem(XmlElementType.XML_TEXT, null, currentNode)
      XmlElementType.XML_WHITE_SPACE -> { // whitespace right after an error element is resolved through that element
        // The error element then goes through the next loop pass, where the else branch moves on
        // to its parent.
        currentNode = if (currentNode.leafLeft().typeIs(TokenType.ERROR_ELEMENT)) {
          currentNode.leafLeft()!!
        } else currentNode.parent() ?: return null
      }
      else -> {
        currentNode = currentNode.parent() ?: return null
      }
    }
  }
}

/**
 * The completion label is always the tag name; only the inserted text varies with appendOpenTag.
 */
private fun newXmlTagCompletion(value: XmlSchemeTag, prefix: String, appendOpenTag: Boolean): CompletionItem.Basic {
  return completionItem(value.name, prefix.length,
                        icon = StandardProtocolIcons.tag,
                        insertText = if (appendOpenTag) value.name else "<" + value.name)
}

private fun attributeCompletionItem(value: XmlSchemeAttribute, selection: CompletionSelection): CompletionItem.Snippet {
  // Inserts name = "${0}" as a snippet, so the final tab stop lands between the quotes.
  return snippet(value.name,
                 value.name + " = \"\${0}\"",
                 selection.completionPrefix.length,
                 kind = "attribute",
                 filterText = selection.completionPrefix)
}

private fun List<CompletionItem>.asRpcXmlCompletionFlow(prefix: String): Flow<CompletionEvent> = asXmlCompletionFlow(prefix)

private fun List<CompletionItem>.asXmlCompletionFlow(prefix: String): Flow<CompletionEvent> {
  // The matcher is created with case sensitivity on and typo tolerance off.
  val matcher = createCompletionPrefixMatcher(prefix,
                                              caseSensitive = true,
                                              typoTolerant = false)
  return prioritize(matcher, prefix = prefix).asFlow()
}

/**
 * Keeps input order and only drops items. With filterItems false, Basic, Snippet and
 * DeclarativeInsert items are all kept, but any other item kind is always dropped. Matching is
 * done on insertText, not on the label.
 */
fun List<CompletionItem>.prioritize(matcher: TextMatching.Matcher,
                                    prefix: String,
                                    filterItems: Boolean = true): List<CompletionItem> = mapNotNull {
  when (it) {
    is CompletionItem.Basic -> {
      if (filterItems && !matcher.matches(it.insertText!!)) return@mapNotNull null

      it
    }

    is CompletionItem.Snippet -> {
      val isMatched = matcher.matches(it.insertText)
      if (filterItems && !isMatched) return@mapNotNull null

      it
    }

    is CompletionItem.DeclarativeInsert -> {
      // A DeclarativeInsert without insert text counts as unmatched.
      val isMatched = it.insertText?.let { matcher.matches(it) } ?: false
      if (filterItems && !isMatched) return@mapNotNull null

      it
    }
    else -> null
  }
}

internal fun getNoXmlCompletion() = NoXmlCompletion

/**
 * A null receiver yields the items alone; otherwise the receiver's custom offset is kept, and its
 * flow is merged with the items.
 */
private fun XmlCompletionResult?.append(items: List<CompletionItem>): XmlCompletionResult {
  return if (this == null) notFilteredXmlCompletionResult(items)
  else if (items.isEmpty()) this
  else XmlCompletionResult(merge(this.items, items.asFlow()), customOffset)
}

/**
 * Flows are merged with kotlinx merge, which collects both concurrently, so events from the two
 * sides may interleave. The receiver's custom offset wins when both are set.
 */
private fun XmlCompletionResult?.merge(other: XmlCompletionResult?): XmlCompletionResult {
  return when {
    this == null -> other ?: NoXmlCompletion
    other == null -> this
    else -> XmlCompletionResult(merge(items, other.items),
                                customOffset ?: other.customOffset)
  }
}

/**
 * Items are filtered against prefix before being emitted.
 */
private fun filteredXmlCompletionResult(items: List<CompletionItem>, prefix: String, customOffset: Long? = null): XmlCompletionResult {
  return XmlCompletionResult(items.asRpcXmlCompletionFlow(prefix),
                             customOffset)
}

/**
 * Emits every item as given, without prefix matching.
 */
fun notFilteredXmlCompletionResult(items: List<CompletionItem>, customOffset: Long? = null): XmlCompletionResult {
  return XmlCompletionResult(items.asFlow(), customOffset)
}

private fun notFilteredXmlCompletionResult(item: CompletionItem, customOffset: Long? = null): XmlCompletionResult {
  return XmlCompletionResult(flowOf(item), customOffset)
}
