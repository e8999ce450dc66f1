/*
 * Splits a markdown string into an ordered list of chunks: each fenced code block becomes a
 * CodeSnippet, and the text between code blocks is merged into MarkdownText chunks. A recursive
 * visitor walks the CommonMark tree. The visitor's helpers all share the result list, and text is
 * extended by popping the last item and re-adding it.
 */
package fleet.ai.frontend.api.internal

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.CompositeASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.ast.visitors.Visitor
import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Keeps only content tokens and line breaks inside a fence, so the fence markers and the language
 * tag never reach the snippet text.
 */
private val CodeFenceContentElementTypes = arrayOf(MarkdownTokenTypes.CODE_FENCE_CONTENT, MarkdownTokenTypes.EOL)

fun buildIntermediateChunks(content: String) : List<IntermediateChunk> {
    val markdownTree = MarkdownParser(CommonMarkFlavourDescriptor()).buildMarkdownTreeFromString(content)
    val result = mutableListOf<IntermediateChunk>()
    val visitor = object : Visitor {
        override fun visitNode(node: ASTNode) {
            if (node.type == MarkdownElementTypes.CODE_FENCE) {
                val codeFenceLanguageNode = node.children.find { it.type == MarkdownTokenTypes.FENCE_LANG }
                val codeFenceLanguage = codeFenceLanguageNode?.getTextInNode(content)
                val codeFenceContent = collectCodeFenceContent(node)
                // The start offset of the first content token becomes the snippet identity; an
                // empty fence gives null, and the snippet is dropped.
                val offset = codeFenceContent.firstOrNull()?.startOffset
                val codeSnippetContent = codeFenceContent.joinToString("") { it.getTextInNode(content) }
                // For example, "a()\n//SEPARATOR==\npath=/p\ntype=T" splits into the code "a()\n"
                // and the info text "\npath=/p\ntype=T".
                val snippetData = codeSnippetContent.split("//SEPARATOR==")
                val code = snippetData.firstOrNull() ?: ""
                val applierInfo = parseApplierInfo(snippetData)
                if (code.isNotBlank() && !code.contains("//SEPARATOR==") && offset != null) {
                    // A missing or unmatched type name gives a null type, and a path that matches
                    // no workspace root gives a null location.
                    val codeSnippet = IntermediateChunk.CodeSnippet(
                        content = code,
                        language = codeFenceLanguage?.toString(),
                        identity = offset,
                        location = applierInfo["path"]?.let(::createAddress),
                        type = CodeSnippetType.entries.firstOrNull { it.name == applierInfo["type"] }
                    )
                    result.add(codeSnippet)
                }
            }
            else if (node is CompositeASTNode) {
                // Other composite nodes are descended into, so text is only ever taken from leaf
                // nodes.
                node.children.forEach(::visitNode)
            }
            else {
                // Appends each leaf's text to the running markdown chunk, so consecutive text
                // merges into one item until a snippet breaks it.
                val nodeContent = node.getTextInNode(content)
                val textItem = lastTextItem()
                result.add(textItem.copy(content = textItem.content + nodeContent))
            }
        }

        // Reads the key=value lines that follow the separator in a snippet
        private fun parseApplierInfo(snippetData: List<String>): Map<String, String> =
            snippetData.getOrElse(1) { "" }.trim().split("\n", limit = 2).mapNotNull {
                // Splitting at the first '=' lets values contain '='; a line with no '=' is
                // skipped, and for duplicate keys toMap keeps the last.
                val split = it.split("=", limit = 2)
                if (split.size == 2) {
                    split[0] to split[1]
                } else {
                    null
                }
            }.toMap()

        private fun createAddress(path: String): FileAddress? {
            val roots = SharedWorkspaceRootEntity.all()
            // A root matches if its path segments, joined with ", ", occur anywhere in the given
            // path.
            val match = roots.find { path.contains(it.dirAddress.path.joinToString()) }
            val first = roots.firstOrNull()
            val fsService = if(match != null) fsService(match.dirAddress) else null
            return if(match != null && fsService != null) {
                FileAddress(
                    match.dirAddress.hostId,
                    ProtocolPath.of(path, fsService.os)
                )
            } else null
        }

        // Returns the trailing MarkdownText, removing it from the result for re-adding, or a fresh
        // empty one if the list is empty or ends with a snippet.
        private fun lastTextItem(): IntermediateChunk.MarkdownText =
            (result.lastOrNull() as? IntermediateChunk.MarkdownText)?.also {
                result.removeAt((result.size - 1).coerceAtLeast(0))
            } ?: IntermediateChunk.MarkdownText(content = "")

        private fun collectCodeFenceContent(node: ASTNode) =
            node.children.filter { CodeFenceContentElementTypes.contains(it.type) }
                .dropWhile { it.type == MarkdownTokenTypes.EOL }
                .dropLastWhile { it.type == MarkdownTokenTypes.EOL }
    }
    visitor.visitNode(markdownTree)
    return result
}
