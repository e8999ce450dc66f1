package fleet.aiCompletion.frontend

import fleet.api.FileAddress
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.util.logging.KLoggers
import fleet.util.openmap.BoundedOpenMap
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.accept
import org.intellij.markdown.ast.visitors.Visitor
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Declares no members, so it imposes nothing on implementers.
 */
internal interface AiCompletionUtils

private val logger by lazy { KLoggers.logger(AiCompletionUtils::class) }

private fun trimSuffix(suggestedCompletion: String, suffix: String): String {
    // Index 1, not 0: line 0 of the suffix is the rest of the cursor's line, so matching starts
    // with the first full line after it.
    val suffixFirstLine = suffix.lines().getOrNull(1)
    val matchingLineIndex = suggestedCompletion.lineSequence()
            .drop(1)
            .indexOfFirst {
                !it.isBlank() && it.trim().toString() == suffixFirstLine?.trim()?.toString()
            }
    val withoutSuffix = when {
        // matchingLineIndex counts all lines after the first, so the cut keeps every line before
        // the matching line; e.g. with index 0, only the completion's first line is kept.
        matchingLineIndex != -1 -> suggestedCompletion.lineSequence().take(matchingLineIndex + 1).joinToString("\n")
        else -> suggestedCompletion
    }
    return withoutSuffix
}

/**
 * When several code fences are present the last one visited wins; with no fence the input is
 * returned unchanged.
 */
private fun trimMarkdownCodefence(content: String): String {
    val ast = MarkdownParser(CommonMarkFlavourDescriptor()).buildMarkdownTreeFromString(content)
    var cleanedUpContent: String? = null
    val visitor = object : Visitor {
        override fun visitNode(node: ASTNode) {
            if (node.type.name == "CODE_FENCE") {
                val codeFenceContentNode = node.children
                    .filter { it.type.name in listOf("CODE_FENCE_CONTENT", "EOL") }
                    .dropWhile { it.type.name == "EOL" }
                    .dropLastWhile { it.type.name == "EOL" }

                val snippetContent = codeFenceContentNode.joinToString("") {
                    // Offsets index into the original string, so the text is sliced from content
                    // rather than rebuilt from the tree.
                    content.substring(it.startOffset, it.endOffset)
                }
                cleanedUpContent = snippetContent
            } else if (node is CompositeASTNode) {
                node.children.forEach<ASTNode>(::visitNode)
            }
        }
    }
    ast.accept(visitor)
    return cleanedUpContent ?: content
}

/**
 * Markdown-related post-processing:
 * - if the model decided to emit part of a markdown code fence, unwrap it. Note that this
 *   will filter out text not part of the code fence, which may include meaningful commentary
 *   by the model.
 */
fun cleanupAiCompletion(rawCompletion: String, linePrefix: String, suffix: String): String? {
    if (logger.isTraceEnabled) logger.trace("raw completion received:\n$rawCompletion\n")
    val cleanedUpMarkdown = trimMarkdownCodefence(rawCompletion)
    if (cleanedUpMarkdown != rawCompletion) {
        if (logger.isTraceEnabled) logger.trace("after markdown cleanup: \n${cleanedUpMarkdown}\n")
    }
    val withTrimmedSuffix = trimSuffix(cleanedUpMarkdown, suffix)
    if (logger.isTraceEnabled) logger.trace("after trimming suffix:\n$withTrimmedSuffix\n")
    val nonBlank = withTrimmedSuffix.takeIf { it.isNotBlank() }
    if (logger.isTraceEnabled) logger.trace("after filtering blank:\n$nonBlank\n")
    return nonBlank
}

fun String.trimLinePrefix(linePrefix: String): String {
    val commonSuffixLength = longestCommonPrefixSuffix(linePrefix, this)
    val withoutPrefix = substring(commonSuffixLength)
    return withoutPrefix
}

/**
 * Returns the length of the longest overlap between the suffix of [linePrefix] and the prefix
 * of [completion], so the redundant portion can be stripped from the completion's start.
 */
fun longestCommonPrefixSuffix(linePrefix: String, completion: String): Int {
    val length = minOf(linePrefix.length, completion.length)
    // Counting down returns the longest overlap first; e.g. "foo.ba" and "bar()" overlap on "ba",
    // giving 2, and no overlap gives 0.
    for (i in (length) downTo 1) {
        val linePrefixSuffix = linePrefix.takeLast(i)
        val completionPrefix = completion.take(i)
        if (linePrefixSuffix == completionPrefix) {
            return i
        }
    }
    return 0
}

fun BoundedOpenMap<AiCompletionData, Any?>.isAtCompletablePosition(): Boolean {
    val documentText = this[AiCompletionData.DocumentText] as String
    val documentOffset = (this[AiCompletionData.DocumentOffset] as Number).toInt()
    // An offset at or past the end of the text gives null, so completion is allowed at end of
    // document.
    val nextChar = documentText.getOrNull(documentOffset)
    if (nextChar == null) {
        return true
    } else if (nextChar.isLetterOrDigit() || nextChar == '_') {
        return false
    } else {
        // Any one of these flags, or an empty suffix, is enough to allow completion before
        // punctuation.
        if (!(
                    this[AiCompletionData.IsEdge] == true ||
                            this[AiCompletionData.LeftIsWhitespace] == true ||
                            this[AiCompletionData.RightIsWhitespace] == true ||
                            this[AiCompletionData.Suffix]?.let { it as String }?.isEmpty() == true
                    )
        ) {
            return false
        }
        return true
    }
}

/**
 * Whether completions for this location should allow multiline completions.
 *
 * Multiline is only allowed when the cursor is at the start of a line: the line prefix and the
 * rest of the current line are blank.
 */
fun BoundedOpenMap<AiCompletionData, Any?>.isSuitableForMultiline(): Boolean {
    val address = this[AiCompletionData.FileAddress] as FileAddress? ?: return false
    val linePrefix = this[AiCompletionData.LinePrefix] as String? ?: return false
    val suffix = this[AiCompletionData.Suffix] as String?
    if (!linePrefix.isBlank()) return false
    // Text after the cursor on the same line rules out multiline; a null suffix counts as an empty
    // line.
    if ((suffix?.lineSequence()?.firstOrNull() ?: "").isNotBlank()) return false

    val configs = this[AiCompletionData.EditorConfig] as EditorConfigs?
    val tabWidth = configs?.tabWidth(address) ?: 4
    // Only leading spaces and tabs are counted; a tab adds tabWidth columns without aligning to
    // tab stops.
    fun lineIndentSize(line: String): Int = line.takeWhile { it == ' ' || it == '\t' }.sumOf {
        when (it) {
            ' ' -> 1
            '\t' -> tabWidth
            else -> 0
        }
    }
    val currentLineIndent = lineIndentSize(linePrefix)
    // Without a following non-blank line multiline is allowed; a following line indented at
    // least as deep as the current one rules it out.
    val nextLineIndent = suffix?.lineSequence()?.firstOrNull { it.isNotBlank() }?.let { lineIndentSize(it) }
    if (nextLineIndent != null && currentLineIndent <= nextLineIndent) return false
    return true
}

/** [isAtCompletablePosition] of [data], for callers that pass the map as an argument. */
@JvmName("isAtCompletablePositionOf")
fun isAtCompletablePosition(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean = data.isAtCompletablePosition()

/** [isAtCompletablePosition], read as a property. */
val BoundedOpenMap<AiCompletionData, Any?>.isAtCompletablePosition: Boolean
  @JvmName("getIsAtCompletablePosition") get() = isAtCompletablePosition()

/** [isSuitableForMultiline] of [data], for callers that pass the map as an argument. */
@JvmName("isSuitableForMultilineOf")
fun isSuitableForMultiline(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean = data.isSuitableForMultiline()
