package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.IntermediateChunk
import fleet.ai.frontend.api.internal.buildIntermediateChunks
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.ai.add
import fleet.common.ai.getAllFiles

internal fun buildProjectStructure(fullMessage: String): Pair<AiProject?, AiProjectStep> {
    val msg = buildIntermediateChunks(fullMessage)
    // Sections are found by marker text inside code snippets; a missing section gives -1.
    val reasoningTdx = msg.indexOfFirst { it is IntermediateChunk.CodeSnippet && "PLANNING" in it.content }
    val projectTdx = msg.indexOfFirst { it is IntermediateChunk.CodeSnippet && "PROJECT" == it.language }
    val contentTdx = msg.indexOfFirst { it is IntermediateChunk.CodeSnippet && "CONTENT_GENERATION" in it.content }

    if (reasoningTdx < 0 || projectTdx < 0) {
        // A short message without markers is still streaming, but more than four chunks without
        // them means the reply has the wrong shape.
        if (msg.size > 4) {
            throw IllegalStateException("Unexpected project structure")
        }
        return null to AiProjectStep.Reasoning
    }

    val projectTemplate = msg[projectTdx] as IntermediateChunk.CodeSnippet
    // Once content generation has started the tree is complete, so its last line is trusted.
    val projectTree = projectTemplate.parseIncompleteProjectTemplate(contentTdx >= 0)
        ?: return null to AiProjectStep.FileTree

    if (contentTdx < 0) {
        return AiProject(fileTree = projectTree, content = emptyMap(), fullResponse = fullMessage) to
                AiProjectStep.FileTree
    }

    val files = projectTree.getAllFiles()

    val fileContent = parseFilesContent(msg, contentTdx, files)
    val fileValidation = parseFileValidation(msg, files, fileContent)

    val project = AiProject(projectTree, fileContent, fileValidation, fullMessage)

    return when {
        // The latest stage seen decides progress: validation beats content, which beats the bare
        // tree.
        fileValidation.isNotEmpty() -> project to AiProjectStep.FileValidation(fileValidation.last())
        fileContent.isNotEmpty() -> project to AiProjectStep.FileContent(fileContent.keys.last())
        else -> project to AiProjectStep.FileTree
    }
}

private fun IntermediateChunk.CodeSnippet.parseIncompleteProjectTemplate(full: Boolean): AiProjectNode? {
    val projectTree = content
    try {
        val files = projectTree.split("\n").filterNot { it.isBlank() }
        // A single line while streaming may be a half-written root name.
        if (files.size == 1 && !full) return null
        val projectRoot = AiProjectNode(name = files.first().trim(), path = files.first().trim())

        val indexNodes = mutableMapOf<AiProjectNode, AiProjectNode>()
        var currNode = projectRoot
        var currDepth = 1
        var currPath = projectRoot.path
        files.drop(1).forEachIndexed { idx, next ->
            // every four characters of indentation are one tree level
            val depth = next.indexOfFirst { it.isLetterOrDigit() || it == '.' } / 4
            val nodeName = next.dropWhile { !it.isLetterOrDigit() && it != '.' }
            // While streaming, the last line may be cut off, so parsing stops before it.
            if (nodeName.isBlank() || (idx == files.lastIndex - 1 && !full)) return projectRoot

            // Climbs back through parent links until the node at this depth's parent is current.
            while (depth < currDepth) {
                currNode = indexNodes[currNode]!!
                currPath = currNode.path
                currDepth--
            }
            val newNode = AiProjectNode(name = nodeName, path = "$currPath/$nodeName")
            indexNodes[newNode] = currNode
            currNode.add(newNode)
            // Only directories become the parent for following deeper lines.
            if (newNode.isDirectory) {
                currNode = newNode
                currDepth = depth + 1
                currPath = newNode.path
            }
        }
        return projectRoot
    } catch (ignore: Exception) {
        return null
    }
}

private fun parseFileValidation(messages: List<IntermediateChunk>, files: List<AiProjectNode>, fileContent: MutableMap<String, String>) =
    messages.slice(messages.getValidationIdx() + 1..messages.lastIndex).mapNotNull { part ->
        if (part !is IntermediateChunk.CodeSnippet) return@mapNotNull null
        val snippetPath = part.findPathIn(files) ?: return@mapNotNull null
        // "OK" means the file passed validation; any other text replaces its content.
        if (part.content.trim() != "OK") {
            fileContent[snippetPath] = part.content
        }
        snippetPath
    }.toSet()

private fun parseFilesContent(messages: List<IntermediateChunk>, contentTdx: Int, files: List<AiProjectNode>) =
    messages.slice(contentTdx + 1 until messages.getValidationIdx()).mapNotNull { part ->
        if (part !is IntermediateChunk.CodeSnippet) return@mapNotNull null
        val snippetPath = part.findPathIn(files) ?: return@mapNotNull null
        if (part.content.trim() != "OK") {
            snippetPath to part.content
        } else {
            null
        }
    }.toMap(LinkedHashMap())

private fun IntermediateChunk.CodeSnippet.findPathIn(files: List<AiProjectNode>) =
    files.firstOrNull { language.orEmpty().contains(it.path) }?.path ?: files.firstOrNull { language.orEmpty().contains(it.name) }?.path

private fun List<IntermediateChunk>.getValidationIdx() =
    indexOfFirst { it is IntermediateChunk.CodeSnippet && "VALIDATION" in it.content }.let { if (it > 0) it else size }
