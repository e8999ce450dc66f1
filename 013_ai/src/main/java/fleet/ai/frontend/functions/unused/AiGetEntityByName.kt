/*
 * Provides two AI-callable functions meant to be used in sequence. get_object_mentions runs a
 * project-wide text search, skipping big files and stopping at 10 hits, and lists each hit's path
 * and trimmed line text. get_object searches again for one such line, parses that file's syntax
 * tree and returns the text of the non-field node at the match. Each early failure is answered
 * with a plain message string.
 */
package fleet.ai.frontend.functions.unused

import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.SyntaxTreeNode
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.functions.findNode
import fleet.api.getName
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.lookupDocument
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.ui.gotoPanel.findEverywhere

import kotlinx.coroutines.flow.firstOrNull

/**
 * Must stay declared above getObjectMentions, whose description reads getObjectFun.name, because
 * top-level properties initialize in textual order.
 */
val getObjectFun = AiFunction(
  name = "get_object",
  description = """
    Return code of certain object by "Matched Line Content".
    Call this function to get more information about object.""".trimIndent(),
  function = ::getObjectImpl
)

val getObjectMentions = AiFunction(
  name = "get_object_mentions",
  description = """
                This function help to find entities in project.
                It returns list of occurrences of the regExpPattern in the project source code 
                in format {File, Content of line with matching}.
                RegExp is recommended to be name of class, function, variable etc., it should be unique if possible.
                It can be used to search for necessary information about class/function definitions, 
                search for examples of using a function, search for the implementation of parts of the project.                
                If user ask you about refactoring or other related to structures/objects in project CALL this function.
                After calling this function YOU MUST CALL function ${getObjectFun.name} to get more detailed information about object.
                """.trimIndent(),
  function = ::getObjectMentionsImpl
)

private suspend fun getObjectMentionsImpl(args: AiGetObjectMentionsArguments): String {
  val matches = mutableListOf<String>()
  // Each hit becomes one entry, and the path joins relativeFilePath and fileName with a slash only
  // when fileName is non-empty, e.g. "src/main" and "A.kt" give "src/main/A.kt".
  findEverywhere(
    TextSearchQuery(
      pattern = args.regExpPattern,
      ignoreBigFiles = true,
      maxMatches = 10
    )
  ).collect { findResult ->
    matches.add(
      "\nFile:\n${findResult.presentation.relativeFilePath}${if (findResult.presentation.fileName.isNotEmpty()) "/" + findResult.presentation.fileName else ""}" +
      "\nMatched Line Content:\n\"${findResult.match.linePreview.trimIndent()}\"\n"
    )
  }
  if (matches.isEmpty()) {
    return "Matching with regExp objects were not found."
  }
  // Only the joined entries are token-limited, and the "List of matches:" prefix is added after
  // truncation.
  return "List of matches:\n" + matches.joinToString("\n\n").takeAiTokens(6300)
}


private suspend fun getObjectImpl(args: AiGetObjectArguments): String {
  // Only the first hit counts, so a line that occurs in several files resolves to whichever one
  // the search yields first.
  val findInPathItem = findEverywhere(TextSearchQuery(
    pattern = args.content,
    maxMatches = 1
  )).firstOrNull() ?: return "Object was not found"
  val doc = lookupDocument(findInPathItem.match.fileDescriptor) ?: return "File is not found"
  // Fields are skipped so that the enclosing entity is returned
  val matchingLambda = { node: SyntaxTreeNode -> node !is SyntaxTreeNode.Field }
  val fileName = getDocumentFileEntity(doc)?.fileAddress?.getName() ?: "temporary file"
  val root = getSyntaxTreeContext(doc, fileName)
             ?: return "Programming language of opened file is not supported"
  // The match start and the field-excluding predicate pick the node whose offset span is cut from
  // the document below.
  val resultNode = findNode(root, findInPathItem.match.lineMatchStart, matchingLambda)
                   ?: return "Entity is not found."
  val content = doc.text.view().string(resultNode.startOffset.toInt(), resultNode.endOffset.toInt())
  val header = """
             File: $fileName
             Entity content:
             """.trimIndent()
  // Only the entity text is token-limited, and the header is prepended unchanged.
  return header + "\n" + content.trimIndent().takeAiTokens(5000)
}
