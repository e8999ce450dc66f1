package fleet.aiCompletion.frontend.processing

import andel.text.TextRange
import andel.text.charSequence
import andel.text.intersectsStrict
import andel.text.textLineAtOffset

import com.jetbrains.rhizomedb.takeIfExists

import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionReports
import fleet.aiCompletion.frontend.AiCompletionSuggestion
import fleet.aiCompletion.frontend.DocumentTimestampMetaKey
import fleet.aiCompletion.frontend.cleanupAiCompletion
import fleet.ast.AST
import fleet.ast.CommentNodeAspect
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.sequenceLeft
import fleet.com.jetbrains.lang.syntax.sequenceRight
import fleet.common.document.EditorEntity
import fleet.common.document.timestamp
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.SimpleBraceNodeAspect
import fleet.frontend.lang.getAspect
import fleet.frontend.lang.syntaxes
import fleet.frontend.lang.commenter.CommentUtil
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap
import fleet.util.openmap.plus

import kotlinx.collections.immutable.persistentHashMapOf

import org.jetbrains.annotations.TestOnly

import kotlin.math.min

/**
 * Matches raw inline AI completions against the current editor context and calculates where their parts are
 *   displayed as inlays.
 *
 * [postProcess] and [toAiCompletionSuggestion] are used when a new completion comes in, and [update] recalculates
 *   the inlay positions of an existing completion after a document modification.
 */
internal object DefaultAiCompletionMatching {
  private val logger: KLogger by lazy { KLoggers.logger(DefaultAiCompletionMatching::class) }

  /**
   * Combines the user request data with the raw completion (prepended by the line prefix) and calculates
   *   the inlay parts to render the completion.
   */
  fun Pair<AiCompletionReports.UserRequestData, String>.toAiCompletionSuggestion(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionSuggestion? {
    val editor = data[AiCompletionData.Editor]?.takeIfExists() ?: return null
    val documentText = editor.document.text
    val prefix = data[AiCompletionData.LinePrefix] ?: return null
    val anchor = data[AiCompletionData.InvocationAnchor]?.takeIfExists() ?: return null
    val offset = documentText.view().textLineAtOffset(anchor.offset.toInt(), true).fromChar
    val fullSuggestion = prefix + second
    return AiCompletionSuggestion(
      fullSuggestion,
      getCompletionParts(offset, fullSuggestion, data) ?: return null,
      null,
      first,
      MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
        set(DocumentTimestampMetaKey, editor.document.timestamp)
      }.persistent()
    )
  }

  /**
   * Use this method to keep an existing AI completion but adapt it to the changes in the document.
   */
  fun update(data: BoundedOpenMap<AiCompletionData, Any?>, completion: AiCompletionSuggestion): AiCompletionSuggestion? {
    val editor = data[AiCompletionData.Editor]?.takeIfExists() ?: return null
    val documentStamp = editor.document.timestamp
    // An unchanged document timestamp means the inlay positions are still valid, so the same
    // instance is returned.
    completion.meta[DocumentTimestampMetaKey]?.let {
      if (it == documentStamp) return completion
    }

    val documentText = editor.document.text.view()
    val anchor = data[AiCompletionData.InvocationAnchor]?.takeIfExists() ?: return null
    val offset = documentText.textLineAtOffset(anchor.offset.toInt(), true).fromChar
    val completionParts =
        getCompletionParts(offset, completion.fullSuggestion, data) ?: return null // In case we can't update it, invalidate the suggestion
    return AiCompletionSuggestion(
      completion.fullSuggestion,
      completionParts,
      null,
      completion.userRequestData,
      completion.meta + MutableBoundedOpenMap.from(persistentHashMapOf()).apply {
        set(DocumentTimestampMetaKey, editor.document.timestamp)
      }.persistent()
    )
  }

  /**
   * Calculates the positions and texts of the inlays for [completion] inserted at the line starting at [offset].
   * The part of the completion that already exists in the document is skipped. The rest of the first line is
   * split into inlays on the current line, the following lines are shown as one inlay at the end of that line.
   * Returns `null` if the completion doesn't fit the document anymore.
   */
  private fun getCompletionParts(
    offset: Long, // start of the line the completion is inserted at
    completion: String, // the full suggestion
    data: BoundedOpenMap<AiCompletionData, Any?>,
  ): List<Pair<Long, String>>? {
    val editor = data[AiCompletionData.Editor]?.takeIfExists() ?: return null
    val suggestion = completion
    val suffix = editor.document.text.view()

    // The common part between the suggestion and the existing text (a trailing line break is not counted)
    val commonPrefixRaw = suffix.charSequence()
      .subSequence(offset)
      .commonPrefixWith(suggestion)
    // If the common part ends with a line break, that break is left in the remaining suggestion.
    // That way the first line of the rest is empty and following lines still start after a
    // drop(1). For example, "ab\n" matching the document yields 2, not 3.
    val commonPrefixTrimmed = if (commonPrefixRaw.length > 0 && suggestion[commonPrefixRaw.length - 1] == '\n') {
      commonPrefixRaw.length - 1
    } else {
      commonPrefixRaw.length
    }
    val remainingSuggestion = suggestion.substring(commonPrefixTrimmed)

    // Find text fragments within the remaining suggestion that match the surrounding syntax (e.g. comments), to create multiple inlays around them
    val interleavingInlayParts = remainingSuggestion
      .takeWhile { it != '\n' }
      .takeIf { !it.isBlank() }
      ?.let {
        findInterleavingInlays(editor, offset + commonPrefixTrimmed, it)
      } ?: listOf()


    // Lines after the first line of the rest become one inlay at the end of the line. Trailing
    // blank lines are dropped, and nothing is shown if all are blank.
    val relevantPart = remainingSuggestion.lines().drop(1).dropLastWhile { it.isBlank() }.joinToString("\n").let {
      if (it.isBlank()) null else {
        it
      }
    }
    val relevantPartOffset = suffix.textLineAtOffset(offset.toInt() + commonPrefixTrimmed).toChar

    // no inlay on the current line although text follows the insertion point
    if (interleavingInlayParts.isEmpty() && offset + commonPrefixTrimmed < relevantPartOffset) {
      return null // Invalidate the suggestion
    }

    // If the last inlay is already placed at the same offset, just append to it
    if (relevantPart != null && interleavingInlayParts.lastOrNull()?.first == relevantPartOffset) {
      return interleavingInlayParts.dropLast(1) + listOf(relevantPartOffset to (interleavingInlayParts.last().second + "\n" + relevantPart))
    }

    val inlayParts = interleavingInlayParts + listOfNotNull(
      relevantPart?.let { relevantPartOffset to "\n" + it }
    )
    return inlayParts
  }

  /**
   * Splits [lineCompletionTail] into the parts inserted at [insertionOffset] and in front of those closing braces
   * of the rest of the line that close unmatched opening braces of the line prefix, and in front of an
   * end-of-line comment. Returns the offsets of the inlays with their texts.
   */
  @TestOnly
  fun findInterleavingInlays(editor: EditorEntity, insertionOffset: Long, lineCompletionTail: String): List<Pair<Long, String>> {
    val document = editor.document
    val tree = document.syntaxes?.firstOrNull()?.actualAstIfReady
    val insertionLine = document.text.view().textLineAtOffset(insertionOffset.toInt())
    // The part of the line before the insertion point
    val prefixRange = insertionLine.range.copy(end = insertionOffset)
    // The part of the line after the insertion point
    val suffixRange = insertionLine.range.copy(start = insertionOffset)
    val lineCommentPrefix = CommentUtil.findCommenter(editor, insertionLine.fromChar, insertionLine.toChar)?.first?.lineCommentPrefix?.trim()
    // A line comment at the end of the line
    val eolComment = tree
        ?.leavesInRange(insertionLine.range)
        ?.lastOrNull { it.getAspect(CommentNodeAspect) != null }
        ?.takeIf { insertionLine.text(it.endOffset, insertionLine.toChar).isBlank() }
        ?.takeIf {
          lineCommentPrefix != null && it.text.startsWith(lineCommentPrefix)
        }

    // the insertion point is inside the end-of-line comment
    if (eolComment != null && eolComment.startOffset <= insertionOffset) {
      val suffixInLine = insertionLine.text(insertionOffset, insertionLine.toChar)
      // keep the completion only if it ends with the rest of the line, and insert it without that rest
      return lineCompletionTail.trimEnd()
          .takeIf { it.endsWith(suffixInLine.trimEnd()) }
          ?.removeSuffix(suffixInLine.trimEnd())
          ?.takeIf { !it.isBlank() }
          ?.let { listOf(insertionOffset to it) }
          ?: emptyList()
    }
    // All braces seen in the whole line. Used to split the completion tail with all braces in the current line.
    val braces = tree
        ?.leavesInRange(insertionLine.range)
        ?.mapNotNull { it.simpleBraceAspect() }
        ?.toSet()
        .orEmpty()
    val unmatchedPrefixL = tree
        ?.leavesInRange(prefixRange)
        ?.mapNotNull { node -> node.simpleBraceAspect()?.let { node to it } }
        ?.filter { (_, aspect) -> !aspect.isRight }
        ?.filter { (node, aspect) -> aspect.isBraceWithNoPairWithin(prefixRange, node) }
        ?.toList().orEmpty()
    logger.trace { "Unmatched lbraces in prefix: ${unmatchedPrefixL.map { "'${it.first.text}" }}'" }
    val unmatchedSuffixR = tree
        ?.leavesInRange(suffixRange)
        ?.mapNotNull { node -> node.simpleBraceAspect()?.let { node to it } }
        ?.filter { (_, aspect) -> aspect.isRight }
        ?.filter { (node, aspect) -> aspect.isBraceWithNoPairWithin(suffixRange, node) }
        ?.toList().orEmpty()
    logger.trace { "Unmatched rbraces in suffix: ${unmatchedSuffixR.map { "'${it.first.text}" }}'" }
    // Split the suffix by the closing braces that close unmatched lbraces of the prefix and by the end-of-line comment.
    //   We need this to iteratively match suffix parts against the completion.
    val suffixParts = mutableListOf<SplitPart>()
    var tmpIndex = insertionLine.toChar
    if (eolComment != null) {
      // lineCommentPrefix is non-null here because eolComment is only kept when the prefix is
      // non-null and the comment text starts with it.
      suffixParts.add(0, SplitPart.Token(insertionLine.text(eolComment.startOffset + lineCommentPrefix!!.length, tmpIndex)))
      suffixParts.add(0, SplitPart.Separator(lineCommentPrefix))
      tmpIndex = eolComment.startOffset
    }
    // Walks unmatched rbraces right to left, building parts from the line end backwards by
    // inserting at index 0. Only the leftmost unmatchedPrefixL.size of them are used as
    // separators. For example, 3 unmatched rbraces and 1 unmatched lbrace skip reversed indices 0
    // and 1 and keep only the leftmost rbrace.
    unmatchedSuffixR.asReversed().forEachIndexed { i, (leaf, brace) ->
      // Skip rbraces without corresponding lbrace and rbraces inside the end-of-line comment
      if (i < unmatchedSuffixR.size - unmatchedPrefixL.size || (eolComment != null && leaf.endOffset > eolComment.startOffset)) return@forEachIndexed
      suffixParts.add(0, SplitPart.Token(insertionLine.text(leaf.endOffset, tmpIndex)))
      suffixParts.add(0, SplitPart.Separator(brace.symbol))
      tmpIndex = leaf.startOffset
    }
    // Add the rest of the suffix
    val safeCount = min(unmatchedPrefixL.size, unmatchedSuffixR.size)
    suffixParts.add(0, SplitPart.Token(insertionLine.text(insertionOffset, tmpIndex)))

    logger.trace { "Suffix parts to match with completion: ${suffixParts.map { "'${it.text}'" }}" }

    // Longer symbols are split first, so a multi-character brace is not broken up by a shorter
    // symbol contained in it.
    val seenBraceSymbols = braces.flatMap { listOf(it.symbol, it.pairedSymbol) }.sortedByDescending { it.length }

    // Split the completion with all braces in the current line before matching it with parts of the suffix.
    val completionPartsSeparatedByAnyBrace = lineCompletionTail.splitWithSeparators(seenBraceSymbols)
    logger.trace { "Completion parts split by all known braces: ${completionPartsSeparatedByAnyBrace.map { "'${it.text}'" }}" }

    var knownUnmatchedIndex = unmatchedPrefixL.lastIndex
    val unclosedCompletionLBraces = mutableListOf<SimpleBraceNodeAspect>()
    val completionParts = mutableListOf<SplitPart>()

    // Keep only those braces of the completion as separators that close unmatched lbraces from the prefix,
    //   merge the other parts.
    completionParts.addAll(
      completionPartsSeparatedByAnyBrace.mergeIndexedBy { _, part ->
        val openingBrace = braces.find { !it.isRight && it.symbol == part.text }
        val closedPrefixBrace = unmatchedPrefixL.getOrNull(knownUnmatchedIndex)?.second
        when {
          // an lbrace opened within the completion
          openingBrace != null -> {
            unclosedCompletionLBraces.add(openingBrace)
            true
          }
          // an rbrace closing an lbrace of the completion
          unclosedCompletionLBraces.lastOrNull()?.pairedSymbol == part.text -> {
            unclosedCompletionLBraces.removeLast()
            true
          }
          // an rbrace closing an unmatched lbrace from the prefix
          closedPrefixBrace != null && closedPrefixBrace.pairedSymbol == part.text -> {
            // Each rbrace that closes a prefix lbrace consumes it innermost-first and stays a
            // separator (false keeps it split).
            knownUnmatchedIndex--
            false
          }
          else -> true
        }
      }
    )
    // mergeIndexedBy always ends with a Token, so removeLast never fails on an empty list.
    val lastPart = completionParts.removeLast().text
    // with an end-of-line comment, split the last part at the last line comment prefix
    if (eolComment != null) {
      // Only the last occurrence of the comment prefix is used, so a prefix appearing earlier in
      // the completion stays as code text.
      val commentInLastPartIndex = lastPart.lastIndexOf(lineCommentPrefix!!)
      if (commentInLastPartIndex != -1) {
        completionParts.add(SplitPart.Token(lastPart.substring(0 until commentInLastPartIndex)))
        completionParts.add(SplitPart.Separator(lineCommentPrefix))
        completionParts.add(SplitPart.Token(lastPart.substring(commentInLastPartIndex + lineCommentPrefix.length)))
      }
      else {
        completionParts.add(SplitPart.Token(lastPart))
      }
    }
    else {
      completionParts.add(SplitPart.Token(lastPart))
    }

    logger.trace { "Completion parts to match with suffix: ${completionParts.map { "'${it.text}'" }}" }

    // Merge back those closing braces of the completion that the suffix doesn't provide.
    val parts = completionParts.mergeIndexedBy { partIndex, part ->
      val closedPrefixBrace = unmatchedPrefixL.getOrNull(unmatchedPrefixL.lastIndex - partIndex)?.second
      partIndex >= safeCount && closedPrefixBrace != null && part.text == closedPrefixBrace.pairedSymbol
    }

    logger.trace { "Completion parts remaining: ${parts.map { "'${it.text}'" }}" }

    var inlayOffset = 0L
    val invocationOffset = insertionOffset
    val builders = mutableListOf<Pair<Long, StringBuilder>>()

    // As long as the remaining completion parts correspond to the suffix,
    //   use the matching completion parts as inlay texts, each at the designated position in the suffix.
    for ((completionPart, suffixPart) in parts.zip(suffixParts).takeWhile { (completionPart, suffixPart) ->
      completionPart.text.trimEnd().endsWith(suffixPart.text.trimEnd())
    }) {
      val trimmedCompletionInVisibleSuffix = completionPart.text.trimEnd().removeSuffix(suffixPart.text.trimEnd())
      appendAt(builders, inlayOffset, trimmedCompletionInVisibleSuffix)
      // The offset advances by the untrimmed suffix part, so each next inlay lands just before the
      // corresponding separator in the document text.
      inlayOffset += suffixPart.text.length
    }
    // Offsets are relative to the insertion point, and blank inlays are dropped.
    return builders.map { (invocationOffset + it.first) to it.second.toString() }.filter { it.second.isNotBlank() }
  }

  private fun appendAt(builders: MutableList<Pair<Long, StringBuilder>>, index: Long, suggestion: String) {
    if (builders.lastOrNull()?.first == index) {
      builders.last().second.append(suggestion)
    }
    else {
      builders.add(index to StringBuilder(suggestion))
    }
  }

  /**
   * Checks that the pair of the brace [node] lies outside [textRange], or, without a pair, that only allowed
   * or empty error nodes follow the brace within [textRange].
   */
  internal fun SimpleBraceNodeAspect.isBraceWithNoPairWithin(textRange: TextRange, node: SyntaxNode): Boolean {
    val pair = findPair(node)
    return if (pair != null) {
      !pair.textRange.intersectsStrict(textRange)
    }
    else {
      // A brace without a pair counts as unmatched only if every neighbour toward the range
      // boundary, within the range, is an empty error node or an allowed node.
      isBrace(node) && (if (isRight) node.sequenceLeft() else node.sequenceRight())
        .takeWhile { it.textRange.intersectsStrict(textRange) }
        .all { it.errorMessage != null && it.text.isEmpty() || isAllowedNode(it) }
    }
  }

  internal fun SyntaxNode.simpleBraceAspect(): SimpleBraceNodeAspect? =
    getAspect(BraceNodeAspect) as? SimpleBraceNodeAspect

  /** [isBraceWithNoPairWithin] called with the aspect as first argument. */
  @JvmName("isBraceWithNoPairWithinOf")
  internal fun isBraceWithNoPairWithin(aspect: SimpleBraceNodeAspect, textRange: TextRange, node: SyntaxNode): Boolean =
    aspect.isBraceWithNoPairWithin(textRange, node)

  /** [simpleBraceAspect] called with the node as argument. */
  @JvmName("simpleBraceAspectOf")
  internal fun simpleBraceAspect(node: SyntaxNode): SimpleBraceNodeAspect? = node.simpleBraceAspect()

  /**
   * Starts from the leaf at the range start and walks right. Leaves that merely touch the start
   * are skipped, and walking stops at the first leaf starting at or past the end.
   */
  private fun AST<*>.leavesInRange(textRange: TextRange): Sequence<SyntaxNode> =
    root().leafByOffset(textRange.start)
      ?.sequenceRight()
      ?.dropWhile { it.endOffset <= textRange.start }
      ?.takeWhile { it.startOffset < textRange.end }
      ?: emptySequence()

  private fun String.splitWithSeparators(separators: List<String>): List<SplitPart> {
    var parts = listOf<SplitPart>(SplitPart.Token(this))
    for (separator in separators) {
      parts = parts.flatMap {
        it.splitBy(separator)
      }
    }
    return parts
  }

  internal sealed interface SplitPart {
    val text: String

    fun splitBy(separator: String): List<SplitPart>

    class Token(override val text: String) : SplitPart {
      /** A token of a piece of the document text. */
      constructor(text: CharSequence) : this(text.toString())

      override fun splitBy(separator: String): List<SplitPart> {
        // Separators are placed between the split pieces. "a(b" split by "(" gives Token a,
        // Separator (, Token b. Empty tokens remain, so tokens and separators alternate.
        return text.split(separator).flatMap {
          listOf(Token(it), Separator(separator))
        }.dropLast(1)
      }
    }

    data class Separator(override val text: String) : SplitPart {
      override fun splitBy(separator: String): List<SplitPart> {
        return listOf(this)
      }
    }
  }

  private fun List<SplitPart>.mergeIndexedBy(filter: (partIndex: Int, part: SplitPart.Separator) -> Boolean): List<SplitPart> {
    val parts = mutableListOf<SplitPart>()
    var lastEndIndex = 0
    for ((index, part) in this.withIndex()) {
      if (part !is SplitPart.Separator) continue // only split by Separator for matching
      // This relies on strict Token/Separator alternation, so index / 2 is the ordinal of the
      // separator. For index 1 that is 0, and for index 3 it is 1.
      val partIdx = index / 2 // every second element is a Separator when splitting by braces

      // Returning true merges the separator into the surrounding token. Returning false keeps it
      // as a split point.
      if (!filter(partIdx, part)) {
        parts.add(SplitPart.Token(this.subList(lastEndIndex, index).joinToString("") { it.text }))
        parts.add(part)
        lastEndIndex = index + 1
      }
    }
    parts.add(SplitPart.Token(this.subList(lastEndIndex, this.size).joinToString("") { it.text }))
    return parts
  }




  fun postProcess(rawCompletion: String, data: BoundedOpenMap<AiCompletionData, Any?>): String? {
    val linePrefix = data[AiCompletionData.LinePrefix] ?: return null
    val suffix = data[AiCompletionData.Suffix] ?: return null

    val cleaned = cleanupAiCompletion(rawCompletion, linePrefix, suffix) ?: return null

    // Only line breaks are trimmed, so leading indentation on the first line is kept.
    val trimmedNewLines = cleaned.trim('\n')

    if (trimmedNewLines.isBlank()) return null // Invalidate the suggestion

    return trimmedNewLines
  }
}
