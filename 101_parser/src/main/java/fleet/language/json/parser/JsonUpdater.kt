package fleet.language.json.parser

import andel.operation.Operation
import andel.operation.Operation.Companion.deleteAt
import andel.operation.Operation.Companion.empty
import andel.operation.Operation.Companion.insertAt
import andel.operation.Operation.Companion.replaceAt
import andel.operation.compose
import andel.operation.plus
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.com.jetbrains.lang.syntax.children
import fleet.com.jetbrains.lang.syntax.length
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.util.logging.KLoggers
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private val logger = KLoggers.logger {}

/**
 * Calculates a new [Operation] based on [element] and [newValue].
 * First, try to calculate the replace-operation by finding similarities between the [element]-json and the [newValue]-json.
 * If an exception occurred, replace the entire [element] text.
 */
fun getJsonConfigUpdateOperation(element: SyntaxNode, newValue: JsonElement, indentOptions: JsonIndentOptions): Operation {
  val documentLen = element.ancestors().last().length
  val indent = indentOptions.indent
  return try {
    // The initial real offset equals the node's own start offset, so the shift inside starts at
    // zero.
    getJsonConfigUpdateOperation(element.startOffset, element, newValue, documentLen, indent)
  } catch (e: Exception) {
    logger.error(e, """
      Failed to calculate inplace replacement of setting
        New value: $newValue
        Old value: ${element.text}
    """.trimIndent())
    // The fallback still gives a valid Operation. It swaps the whole old text for compact kotlinx
    // output, and keeps no formatting or comments.
    replaceAt(element.startOffset, element.text.toString(), newValue.toString(), documentLen)
  }
}

/**
 * Create new [Operation] which will insert new [element] into the [arrayNode]
 */
private fun getInsertJsonArrayElementsOperation(arrayNode: SyntaxNode,
                                                element: JsonElement,
                                                indentOptions: JsonIndentOptions): Operation = getInsertJsonArrayElementsOperation(arrayNode,
                                                                                                                                   listOf(element),
                                                                                                                                   indentOptions)

/**
 * Create new [Operation] which will insert new [elements] into the [arrayNode]
 */
fun getInsertJsonArrayElementsOperation(arrayNode: SyntaxNode,
                                        elements: List<JsonElement>,
                                        indentOptions: JsonIndentOptions): Operation {
  require(arrayNode.type == JsonElementTypes.ARRAY) { "Is not an json array" }
  if (elements.isEmpty()) return empty()

  // Single-line layout is kept only when every new item is a primitive and the existing array
  // already sits on one line.
  val isSingleLine = elements.all { it is JsonPrimitive } && isRecognizedAsSingleLine(arrayNode)
  return getInsertJsonListElementsOperation(arrayNode, indentOptions) { prettifier, lastElement ->
    val prefix = if (isSingleLine && lastElement != null) {
      // A space is added only when no whitespace already follows the last element, which avoids
      // text like "1,2".
      if (lastElement.siblings(next = true, withSelf = true).firstOrNull { it.isWhiteSpace() } == null) " " else ""
    } else ""
    val postfix = if (isSingleLine) "" else "\n"
    prefix + elements.joinToString(if (isSingleLine) ", " else ",\n",
                                   transform = { prettifier.toPresentableString(it, !isSingleLine) }) + postfix
  }
}

/**
 * Create new [Operation] which will insert new [key] with [value] into the [objectNode]
 */
fun getInsertJsonObjectPropertiesOperation(objectNode: SyntaxNode,
                                           key: String,
                                           value: JsonElement,
                                           indentOptions: JsonIndentOptions): Operation = getInsertJsonObjectPropertiesOperation(objectNode,
                                                                                                                                 listOf(key to value),
                                                                                                                                 indentOptions)

/**
 * Create new [Operation] which will insert [properties] into the [objectNode]
 */
fun getInsertJsonObjectPropertiesOperation(objectNode: SyntaxNode,
                                           properties: List<Pair<String, JsonElement>>,
                                           indentOptions: JsonIndentOptions): Operation {
  require(objectNode.type == JsonElementTypes.OBJECT) { "Is not an json object" }
  if (properties.isEmpty()) return empty()

  return getInsertJsonListElementsOperation(objectNode, indentOptions) { prettifier, _ ->
    properties.joinToString(",\n", transform = { (key, value) ->
      prettifier.toPresentableString(JsonPrimitive(key), true) + ": " + prettifier.toPresentableString(value, false)
    }) + "\n"
  }
}

/**
 * Create new [Operation] which will insert [newValuesToInsert] into the [list]
 * [newValuesToInsert] will be concatenated before inserting into the [list]
 * Function assumes, that [newValuesToInsert] consists of elements added to the end of a list and all other elements stays untouched
 */
private fun getInsertJsonListElementsOperation(list: SyntaxNode,
                                               indentOptions: JsonIndentOptions,
                                               newValuesToInsert: (prettifier: JsonElementPrettifier, lastOldElement: SyntaxNode?) -> String): Operation {
  val documentLen = list.ancestors().last().length
  val lineIndent = getLineIndent(list)
  val indent = indentOptions.indent
  val prettifier = JsonElementPrettifier(indent, lineIndent + indent)
  val lastListElement = getLastListElement(list)
  val insertString = newValuesToInsert(prettifier, lastListElement)

  // Adds the separating comma after the current last element unless it already has one, such as a
  // trailing comma.
  val baseOp = lastListElement?.run {
    val comma = siblings(next = true, withSelf = true).firstOrNull { it.type == JsonElementTypes.COMMA }
    if (comma == null) insertAt(endOffset, ",", documentLen) else empty()
  } ?: empty()

  return baseOp + insertNewListElements(list, insertString, documentLen, lineIndent, 0).first
}

/**
 * Function which create new [Operation] based on [element], [newValue] and [indent]
 * Firstly, it's trying to calculate similarities between element and newValue
 * then tries to create an operation for every corresponding element and delete remaining ones.
 *
 * [realStartOffset] represents realStartOffset for the element to be updated
 * [element] represents ast representation of the old value
 * [newValue] represents json representation of the value replacing the [element]
 * [totalDocumentLen] equal to document length for which [Operation] is supposed to be valid
 * [indent] used in prettifier instances to save right indent for child elements.
 */
private fun getJsonConfigUpdateOperation(realStartOffset: Long,
                                         element: SyntaxNode,
                                         newValue: JsonElement,
                                         totalDocumentLen: Long,
                                         indent: String): Operation {
  // Zero at the top level. In nested calls it is the distance between where the node now sits,
  // after the earlier edits, and where it sits in the parsed tree, so every offset taken from the
  // tree must pass through toReal.
  val shift = realStartOffset - element.startOffset
  val elementLineIndent = getLineIndent(element)
  val innerIndent = elementLineIndent + indent
  val prettifier = JsonElementPrettifier(indent, innerIndent)
  return if (element.type == JsonElementTypes.ARRAY && newValue is JsonArray) {
    if (newValue.isEmpty()) {
      return replaceAt(realStartOffset, element.text.toString(), "[]", totalDocumentLen)
    }

    var arrayOperation: Operation = empty()

    val oldElements = element.jsonArrayItemsCursor()!!.toList()
    val expandedOldElements = oldElements.map { expandToListElement(it) }
    val isSingleLineArray = newValue.all { it is JsonPrimitive } && isRecognizedAsSingleLine(element)
    val isTrailingComma = if (oldElements.isNotEmpty()) {
      // We expect, that if trailing comma exist, then it's located strictly after last element of the list
      // Otherwise, it's rendered as a standalone not valued element, therefore no need to handle this case
      oldElements.last()
        .siblings(next = true, withSelf = true)
        .firstOrNull { it.type == JsonElementTypes.COMMA } != null
    } else false

    val mapping = computeMappingMaximizing(newValue, oldElements) { newItem, oldItem -> similarity(newItem, oldItem) }.first
    val newElementTextLengths = mutableListOf<Long>()
    // stores indentation lengths of old elements
    val oldPrefixLengths: LongArray = LongArray(oldElements.size) { i ->
      oldElements[i].startOffset - expandedOldElements[i].startOffset
    }
    val newPrefixLengths: LongArray = oldPrefixLengths.copyOf()
    val oldElementTexts = expandedOldElements.map { joinText(it) }

    // Slots shared by both lists are rewritten in place, each one either as fresh text or as the
    // text of the matched old element. Extra old slots are deleted below, and extra new values are
    // appended after that.
    for (i in 0 until minOf(newValue.size, oldElements.size)) {
      val oldValueInd = mapping[i]
      val current = expandedOldElements[i]
      val newElementText = if (oldValueInd == -1) {
        // create a new one
        val prefix = if (isSingleLineArray && i != 0) {
          " "
        } else if (!isSingleLineArray && i != 0 && mapping[i - 1] != -1 && !oldElementTexts[mapping[i - 1]].endsWith("\n")) {
          // no new line symbol in previous element, adding it
          "\n"
        } else ""
        val postfix = if (i == newValue.size - 1 && isSingleLineArray) {
          "" // no modifications required
        } else if (i == newValue.size - 1) {
          // if i is an index of last element in the newValue then no comma is required
          "\n"
        } else if (isSingleLineArray) {
          // comma is needed for all elements except last one
          ","
        } else if (i == oldElements.size - 1) {
          // if i is an index of last element in the oldValue, the new line is kept only if the old last element had it
          if (expandedOldElements.last().endNode.text.contains("\n")) ",\n" else ","
        } else ",\n"
        prefix + prettifier.toPresentableString(newValue[i], !isSingleLineArray) + postfix
      } else {
        // in order not to copy whitespace indentation it's saved in oldPrefixLen
        val s1 = if (!isSingleLineArray || i <= 0 || oldValueInd != 0) {
          ""
        } else {
          val f = oldElements[oldValueInd].text.firstOrNull()
          if (f == null || !f.isWhitespace()) {
            // add extra whitespace, since we will remove existing one
            newPrefixLengths[oldValueInd] += 1
            " "
          } else ""
        }
        // add comma to the old last element, if it's no longer last
        val s2 = if (!isTrailingComma && oldValueInd == oldElements.size - 1 && i != newValue.size - 1) {
          joinText(expandedOldElements[oldValueInd], true)
        }
        else if (!isTrailingComma && oldValueInd < oldElements.size - 1 && i == newValue.size - 1) {
          // remove comma from the old non-last element, which becomes the last element of newValue
          val text = oldElementTexts[oldValueInd]
          val start = text.lastIndexOf(',')
          // A non-last element without a trailing comma breaks the layout this code relies on. The
          // exception sends the caller to the whole-text replacement fallback.
          if (start == -1) throw IllegalArgumentException("No found comma for non-last array element")
          text.removeRange(start, start + 1)
        }
        else oldElementTexts[oldValueInd]
        // remove leading whitespace of the element moved to the first position
        val s3 = if (!isSingleLineArray || i != 0 || s2.isEmpty()) {
          s2
        } else {
          val f = s2.first()
          // Only a space is trimmed. A newline is kept so that multi-line layout is not merged.
          if (f.isWhitespace() && f != '\n') {
            // removing, whitespace since it's remnants now
            newPrefixLengths[oldValueInd] -= 1
            s2.drop(1).toString()
          } else s2
        }
        s1 + s3
      }
      newElementTextLengths += newElementText.length.toLong()
      arrayOperation += replaceAt(
        offset = toReal(current.startOffset, shift),
        oldText = oldElementTexts[i],
        newText = newElementText,
        maxOffset = totalDocumentLen
      )
    }

    for (i in newValue.size until oldElements.size) {
      val current = expandToListElement(oldElements[i])
      arrayOperation += deleteAt(
        offset = toReal(current.startOffset, shift),
        text = joinText(current),
        length = totalDocumentLen
      )
      // Only the first deleted slot matters here. Its preceding comma would otherwise be left
      // trailing after the new last element.
      if (i == newValue.size && !isTrailingComma) {
        // the element before the first deleted one becomes last, removing its comma
        val comma = current.startNode.siblings(next = false, withSelf = true).firstOrNull { it.type == JsonElementTypes.COMMA }
        if (comma != null) arrayOperation += deleteAt(
          offset = toReal(comma.startOffset, shift),
          text = ",",
          length = totalDocumentLen
        )
      }
    }

    val newValuesToInsert = newValue.drop(oldElements.size).mapIndexed { ind, item ->
      val oldValueInd = mapping[ind + oldElements.size]
      if (oldValueInd == -1) {
        // create a new one
        val last = newValue.size - oldElements.size - 1
        val prefix = if (isSingleLineArray && (ind > 0 || oldElements.isNotEmpty())) " " else ""
        // `last` is the index of the final appended item. Only that item has no comma after it.
        val postfix = if (ind == last) {
          // if i is an index of last element in the newValue then no comma is required
          if (isSingleLineArray) "" else "\n"
        }
        else if (isSingleLineArray) {
          // comma is needed for all elements except last one
          ","
        } else {
          ",\n"
        }
        prefix + prettifier.toPresentableString(item, !isSingleLineArray) + postfix
      } else {
        // add comma to the old last element, if it's not the last element to be added
        if (!isTrailingComma && oldValueInd == oldElements.size - 1 && ind != newValue.size - oldElements.size - 1)
          joinText(expandedOldElements[oldValueInd], withExtraComma = true)
        else if (!isTrailingComma && oldValueInd < oldElements.size - 1 && ind == newValue.size - oldElements.size - 1) {
          // remove comma from the old non-last element, which becomes the last element to be added
          val text = oldElementTexts[oldValueInd]
          val start = text.lastIndexOf(',')
          if (start == -1) throw IllegalArgumentException("No found comma for non-last array element")
          text.removeRange(start, start + 1)
        }
        else oldElementTexts[oldValueInd]
      }
    }

    val elementsTextToInsert = newValuesToInsert.joinToString("")
    // position for new elements associated with new element offset and total shift
    val (insertOperation, newValuesOffset) = insertNewListElements(element, elementsTextToInsert, totalDocumentLen, elementLineIndent, shift)
    arrayOperation += insertOperation

    // With no old elements, every new value was fresh text in newValuesToInsert, so no nested
    // updates remain to run.
    if (oldElements.isEmpty()) {
      // in case of previously empty array new elements were added above
      return arrayOperation
    }

    var updateOperation: Operation = empty()
    // updates values of the reused old elements at their new positions
    val updateTotal: Long = if (arrayOperation.ops.isEmpty()) totalDocumentLen else arrayOperation.ops.sumOf { it.lenAfter }
    // Tracks how much the text before position i has grown or shrunk, so the new offset of a
    // reused element can be found from its old parse offset.
    var currentDiff = toReal(0, shift)

    for (i in newValue.indices) {
      val oldValueInd = mapping[i]
      // skip all elements which were newly created
      if (oldValueInd == -1) {
        if (i < oldElements.size) {
          currentDiff += newElementTextLengths[i] - oldElementTexts[i].length
        } else {
          currentDiff += newValuesToInsert[i - oldElements.size].length
        }
        continue
      }
      val (oldElementOffset, additionalPrefixLen) = if (i < oldElements.size) {
        oldElements[i].startOffset to newPrefixLengths[oldValueInd] - oldPrefixLengths[i]
      } else {
        newValuesOffset to newPrefixLengths[oldValueInd]
      }
      // A reused element moves to slot i, so the recursion starts from slot i's old offset,
      // corrected by the growth so far and by the change in leading whitespace. The tree node it
      // reads comes from the old slot oldValueInd.
      updateOperation += getJsonConfigUpdateOperation(oldElementOffset + currentDiff + additionalPrefixLen, oldElements[oldValueInd], newValue[i], updateTotal, indent)
      if (i < oldElements.size) {
        currentDiff += newElementTextLengths[i] - oldElementTexts[i].length
      } else {
        currentDiff += newValuesToInsert[i - oldElements.size].length
      }
    }

    // compose applies updateOperation after arrayOperation. This order is needed because
    // updateOperation's offsets and length refer to the text arrayOperation produces.
    arrayOperation.compose(updateOperation)
  }
  else if (element.type == JsonElementTypes.OBJECT && newValue is JsonObject) {
    var objectOperation: Operation = empty()

    // new object to be applied
    val key2JsonElement = newValue.entries.associate { it.key to it.value }
    val properties = element.jsonObjectPropertiesCursorOrNull()!!.toList()
    // Keys that are not plain JSON strings are skipped here and in the loop below, so such
    // properties are neither matched nor removed.
    val presented = properties.mapNotNull { p -> p.keyNode.asJsonString() }.toSet()

    // properties absent in the old object
    val newProperties = key2JsonElement.entries.filter { it.key !in presented }
      .joinToString(",\n") { entry ->
        innerIndent + JsonPrimitive(entry.key).toString() + ": " + prettifier.toPresentableString(entry.value, false)
      }.let { if (it.isNotEmpty()) it + "\n" else it }

    // going through old properties and modifying them, by replacing with a corresponding new properties if required
    // or by removing them if they are absent in a new object
    properties.forEachIndexed { ind, property ->
      val key = property.keyNode.asJsonString() ?: return@forEachIndexed
      // A property node is the key's parent. The assertion relies on keys always being nested in
      // one.
      val propertyNode = property.keyNode.parent()!!
      // properties which aren't present in the new object are removed
      if (key !in key2JsonElement) {
        val current = expandToListElement(propertyNode)
        objectOperation += deleteAt(
          offset = toReal(current.startOffset, shift),
          text = joinText(current),
          length = totalDocumentLen
        )

        // When the removed property was last and nothing is appended, the comma of the property
        // before it becomes trailing and is deleted. A sole property, at index 0, has no such
        // comma.
        if (ind == properties.size - 1 && ind != 0 && newProperties.isEmpty()) {
          // if i is last object property and there are no new properties then remove comma before old property
          properties.dropLast(1).last().keyNode.parent()?.siblings(next = true, withSelf = true)
            ?.firstOrNull { it.type == JsonElementTypes.COMMA }?.apply {
              objectOperation += deleteAt(
                offset = toReal(startOffset, shift),
                text = ",",
                length = totalDocumentLen
              )
            }
        }
        return@forEachIndexed
      }

      objectOperation += getJsonConfigUpdateOperation(
        realStartOffset = toReal(property.valueNode.startOffset, shift),
        element = property.valueNode,
        newValue = key2JsonElement[key]!!,
        totalDocumentLen = totalDocumentLen,
        indent = indent
      )
      // Assuming that if trailing comma exists then it's strictly after last property
      if (ind == properties.size - 1 && newProperties.isNotEmpty()) {
        val comma = propertyNode.siblings(next = true, withSelf = true).firstOrNull { it.type == JsonElementTypes.COMMA }// last property
        if (comma == null) {
          // as new properties exist, we should add a trailing comma now
          objectOperation += insertAt(
            offset = toReal(property.valueNode.endOffset, shift),
            text = ",",
            length = totalDocumentLen
          )
        }
      }
    }

    return objectOperation + insertNewListElements(element, newProperties, totalDocumentLen, elementLineIndent, shift).first
  } else {
    val oldText = element.text.toString()
    val newText = JsonElementPrettifier(indent, elementLineIndent).toPresentableString(newValue, false)
    replaceAt(realStartOffset, oldText, newText, totalDocumentLen)
  }
}

private fun getLineIndent(node: SyntaxNode): String {
  // Searches leftward for the nearest whitespace that holds a newline. The text after its last
  // newline is the line's indent. If there is none, the indent is empty, as on the first line.
  val whiteSpace = node.sequenceLeft(withSelf = true).firstOrNull { it.isWhiteSpace() && '\n' in it.text }
  return whiteSpace?.text?.takeLastWhile { it != '\n' }?.toString() ?: ""
}

/**
 * Objects are always treated as multi-line. Arrays are single-line when their children are only
 * brackets, commas, primitive literals, comments, or whitespace with no newline.
 */
private fun isRecognizedAsSingleLine(node: SyntaxNode): Boolean = when(node.type) {
  JsonElementTypes.OBJECT -> false
  JsonElementTypes.ARRAY -> node.children().none {
    it.type !in arrayOf(JsonElementTypes.L_BRACKET, JsonElementTypes.R_BRACKET, JsonElementTypes.COMMA) &&
    !it.isJsonPrimitiveLiteral() && !it.isJsonComment() && (!it.isWhiteSpace() || '\n' in it.text)
  }
  else -> true
}

/**
 * Widens a list item to cover its leading indent or comments and its comma, and also one trailing
 * newline, so the item can be deleted or moved as a whole line.
 */
private fun expandToListElement(node: SyntaxNode): ExpandedSyntaxNode {
  val parent = node.parent() ?: throw IllegalArgumentException("Missing list element parent")
  val first: SyntaxNode
  val last: SyntaxNode
  val lPar = when {
    parent.type == JsonElementTypes.ARRAY -> JsonElementTypes.L_BRACKET
    parent.type == JsonElementTypes.OBJECT -> JsonElementTypes.L_CURLY
    else -> error("${parent.type} is not a json list")
  }
  var startOffset= 0L
  var endOffset = 0L

  fun leftWsOrCommentPredicate(it: SyntaxNode) = !it.isWhiteSpace() &&
                                                 !it.isJsonComment() &&
                                                 (it.type == JsonElementTypes.COMMA).not()

  // '\n' gets treated as a part of an element, not a line comment itself
  fun expandFirstPredicate(it: SyntaxNode) = it.text.all { ch -> ch != '\n' } && leftWsOrCommentPredicate(it).not()

  val lWsOrComment = node.siblings(next = false, withSelf = false).takeWhile { it.isWhiteSpace() || it.isJsonComment() }.lastOrNull()
  if (lWsOrComment != null) {
    first = if (lWsOrComment.prevSibling()?.type == lPar) {
      lWsOrComment
    } else {
      lWsOrComment.siblings(next = true, withSelf = true).dropWhile(::expandFirstPredicate).firstOrNull()?.let {
        when {
          it == node -> lWsOrComment
          it.isWhiteSpace() -> it
          else -> it.nextSibling() ?: it
        }
      } ?: lWsOrComment
    }
    if (first.isWhiteSpace() && '\n' in first.text) {
      // Drops the part of the leading whitespace up to and including its first newline. That
      // newline stays with the previous item.
      startOffset += first.text.indexOf('\n') + 1
    }
  } else {
    first = node
  }

  fun expandTrailingPredicate(it: SyntaxNode) =
    !it.isWhiteSpace() &&
    !it.isJsonComment() &&
    it.type != JsonElementTypes.COMMA

  val trailing = node.siblings(next = true, withSelf = false).takeWhile { !expandTrailingPredicate(it) }
  val next = trailing.firstOrNull { it.type == TokenType.WHITE_SPACE && '\n' in it.text }
  if (next != null) {
    val fIndex = next.text.indexOf('\n')
    last = next
    // Ends the span just after the first newline of the trailing whitespace, so the next line's
    // indent is left to the next item.
    endOffset -= next.length - fIndex - 1
  } else {
    last = trailing.lastOrNull { it.type == JsonElementTypes.COMMA } ?: node
  }
  return ExpandedSyntaxNode(first, last, first.startOffset + startOffset, last.endOffset + endOffset)
}

/**
 * Insert elements [newElementsText] corresponding to the new array elements,
 * handling the case with the empty lists as well
 * @return instance of [Operation] on inserting as well as new elements offset by this insertion
 */
private fun insertNewListElements(list: SyntaxNode,
                                  newElementsText: String,
                                  totalDocumentLen: Long,
                                  elementLineIndent: String,
                                  offsetShift: Long): Pair<Operation, Long> {
  var newElementsOffset: Long = 0L
  var resultOperation: Operation = empty()
  // -1 marks "nothing inserted". The caller reads the offset only for reused elements appended
  // here, and that cannot happen when the text is empty.
  if (newElementsText.isEmpty()) return resultOperation to -1L
  val isSingleLine = !newElementsText.contains('\n') && isRecognizedAsSingleLine(list)

  val (lType, rType) = when {
    list.type == JsonElementTypes.ARRAY -> JsonElementTypes.L_BRACKET to JsonElementTypes.R_BRACKET
    list.type == JsonElementTypes.OBJECT -> JsonElementTypes.L_CURLY to JsonElementTypes.R_CURLY
    else -> error("${list.type} is not a json list")
  }
  val lastListElement = getLastListElement(list)
  // Finds the closing bracket even if trailing nodes follow it. If there is none, it falls back to
  // the last child.
  val rBracket = (list.lastChild()?.siblings(next = false, withSelf = false)?.firstOrNull { it.type == rType } ?: list.lastChild())
                 ?: throw IllegalArgumentException("Expected non-empty list $lType$rType")

  val beforeBracket = rBracket.siblings(next = false, withSelf = true).dropWhile {
    it.type == JsonElementTypes.R_BRACKET || it.type == JsonElementTypes.R_CURLY ||
    (it.type == TokenType.WHITE_SPACE && it.text.all { ch -> ch != '\n' }) || it.type == JsonElementTypes.COMMA
  }.firstOrNull()

  val offset = if (lastListElement != null) {
    val lastExpanded = expandToListElement(lastListElement)
    if (!isSingleLine && !lastExpanded.endNode.text.contains('\n')) {
      // inserting new line symbol to handle case with single line element array when first added element is multiline
      resultOperation += insertAt(lastExpanded.endOffset + offsetShift, "\n", totalDocumentLen)
      newElementsOffset += 1
    }
    lastExpanded.endOffset
  } else {
    if (beforeBracket == null ||
        beforeBracket.type == lType) {
      rBracket.startOffset
    } else {
      if (beforeBracket.type == TokenType.WHITE_SPACE)
        // Inserts at the start of the last line before the bracket, so the new items come before
        // the bracket's own indent.
        beforeBracket.endOffset - beforeBracket.text.takeLastWhile{ it != '\n' }.length
      else beforeBracket.endOffset
    }.also { offset ->
      if (!isSingleLine && beforeBracket?.type != TokenType.WHITE_SPACE) {
        resultOperation += insertAt(offset + offsetShift, "\n", totalDocumentLen)
      }
    }
  }

  newElementsOffset += offset

  if (!isSingleLine && beforeBracket?.type != TokenType.WHITE_SPACE) {
    // Adds the list's line indent after the new items so the closing bracket keeps its alignment.
    resultOperation += insertAt(offset + offsetShift,
                                newElementsText + elementLineIndent,
                                totalDocumentLen)
  } else {
    resultOperation += insertAt(offset + offsetShift,
                                newElementsText,
                                totalDocumentLen)
  }

  return resultOperation to newElementsOffset
}

private fun getLastListElement(node: SyntaxNode): SyntaxNode? = when {
  node.type == JsonElementTypes.ARRAY -> node.jsonArrayItemsCursor()!!.lastOrNull()
  node.type == JsonElementTypes.OBJECT -> node.children().lastOrNull { it.type == JsonElementTypes.PROPERTY }
  else -> error("${node.type} is not a json list")
}

private fun joinText(expanded: ExpandedSyntaxNode, withExtraComma: Boolean = false): String {
  // Clips the start and end nodes to the expanded offsets, so partial whitespace outside the item
  // is left out.
  val s = (expanded.startNode.siblings(next = true, withSelf = true).takeWhile { it != expanded.endNode } + expanded.endNode).toList()
  return if (withExtraComma) {
    // The comma is placed right after the last significant node, ahead of any trailing whitespace
    // or comments.
    val commaExistingInd = s.indexOfLast {
      it.type != TokenType.WHITE_SPACE &&
      it.type != JsonElementTypes.LINE_COMMENT &&
      it.type != JsonElementTypes.BLOCK_COMMENT
    }
    if (commaExistingInd == -1) {
      return s.joinToString("", postfix = ",") { clippedText(it, expanded) }
    }
    val builder = StringBuilder()
    s.subList(0, commaExistingInd + 1).forEach {
      builder.append(clippedText(it, expanded))
    }
    builder.append(',')
    s.subList(commaExistingInd + 1, s.size).forEach {
      builder.append(clippedText(it, expanded))
    }
    builder.toString()
  } else {
    s.joinToString("") { clippedText(it, expanded) }
  }
}

// these methods provide number of equal elements on top levels
private fun similarity(jsonElement: JsonElement, astElement: SyntaxNode): Int = similarity(astElement, jsonElement)

private fun similarity(astElement: SyntaxNode, jsonElement: JsonElement): Int = when {
  astElement.type == JsonElementTypes.ARRAY && jsonElement is JsonArray ->
    if (jsonElement.isEmpty()) 100 else {
      val oldValues = astElement.jsonArrayItemsCursor()!!.toList()
      // The average best-match score per new item, so arrays of different sizes stay comparable
      // with primitive scores. An empty new array scores a fixed 100 instead of dividing by zero.
      computeMappingMaximizing(jsonElement, oldValues) { newItem, oldItem -> similarity(newItem, oldItem) }.second / jsonElement.size
    }
  astElement.type == JsonElementTypes.OBJECT && jsonElement is JsonObject -> run {
    var objectSimilarity = 0
    // The non-null assertion throws if any old key cannot be read as a JSON string. During the
    // outer update that throw is caught, and the whole element is replaced.
    val key2ValueNode = astElement.jsonObjectPropertiesCursorOrNull()!!.associate { it.keyNode.asJsonString()!! to it.valueNode }
    jsonElement.entries.forEach { (key, value) ->
      if (key in key2ValueNode) objectSimilarity += similarity(key2ValueNode[key]!!, value)
    }
    // Keys missing from the old object add nothing but still count in the divisor, so extra new
    // keys lower the score. An empty new object scores zero.
    objectSimilarity / jsonElement.size.coerceAtLeast(1)
  }
  astElement.isJsonPrimitiveLiteral() && jsonElement is JsonPrimitive -> run {
    var primitiveSimilarity = 0
    val astText = astElement.text.removePrefix("\"").removeSuffix("\"")
    // Unquoted strings and numbers compare alike here: the JSON side uses content, and the syntax
    // side has one leading and one trailing quote removed before the character-by-character match.
    val jsonText = jsonElement.content
    for (ind in 0 until minOf(astText.length, jsonText.length)) {
      // For primitive values two is assigned, if i-th symbols coincide
      if (astText[ind] == jsonText[ind]) primitiveSimilarity += 2
    }

    // normalized by the total length of both texts
    primitiveSimilarity * 1000000 / (astText.length + jsonText.length).coerceAtLeast(1)
  }
  else -> 0
}

private fun toReal(offset: Long, shift: Long): Long = offset + shift

private fun clippedText(node: SyntaxNode, expanded: ExpandedSyntaxNode): CharSequence = when (node) {
  // clips text of the boundary nodes to the expanded element offsets
  expanded.startNode -> node.text.drop((expanded.startOffset - node.startOffset).toInt())
  expanded.endNode -> node.text.dropLast((node.endOffset - expanded.endOffset).toInt())
  else -> node.text
}
