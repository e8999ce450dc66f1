/*
 * Handles the AI tool call "get_file": it finds workspace files matching a requested name and
 * returns their text. getFileImpl searches the workspace and keeps only files that have an
 * address. If a name matches by path suffix, it narrows the results to that one file. It then
 * opens each remaining document and prepends a syntax-structure outline to large ones. Each file's
 * text goes into one shared StringBuilder, and a running token count stops adding files once more
 * than 7000 tokens are used.
 */
package fleet.ai.frontend.functions

import andel.text.charSequence
import fleet.ai.common.countAiTokens
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.api.getSyntaxTreeContext
import fleet.ai.frontend.api.internal.AiFunction
import fleet.common.DocumentService
import fleet.common.document.languageId
import fleet.common.document.openTextDocument
import fleet.common.fs.relativePath
import fleet.frontend.lang.initSyntax
import fleet.frontend.ui.gotoPanel.getWorkspaceFiles
import fleet.kernel.change
import fleet.util.async.catching

val getFile: AiFunction<AiGetFileArguments> = AiFunction(
  "get_file",
  """
    Return structure and code of certain file by filename/path.
    Call this function if you need content of file.
""".trimIndent(),
  AiGetFileArguments::class,
  ::getFileImpl
)

private suspend fun getFileImpl(args: AiGetFileArguments): String {
  // Drops the text after the last colon, so "Foo.kt:12" becomes "Foo.kt"; a name without a colon
  // is kept whole.
  val filename = args.filename.substringBeforeLast(":")
  // Any failure in the workspace search is treated as finding no files.
  val files = catching { getWorkspaceFiles(filename, 50) }.getOrElse { emptyList() }
    .filter { it.fileAddress != null }
  if (files.isEmpty()) {
    return "File is not found, please check correctness of file name"
  }

  val filesToGet = run { //if have any exact match - use it instead
    val filenameWithoutExt = filename.substringBeforeLast(".")
    // Compared without extensions by a suffix of whole path segments, so "ai/Foo" matches "src/ai/Foo.kt";
    // the first such file replaces all candidates.
    val exactMatch = files.find {
      val nameWithoutExt = it.fileName.substringBeforeLast(".")
      nameWithoutExt == filenameWithoutExt || nameWithoutExt.endsWith("/$filenameWithoutExt")
    }
    if (exactMatch != null) listOf(exactMatch) else files
  }

  val documentService = DocumentService.workspaceDocumentService()
  val query = StringBuilder()

  var usedTokens = 0
  for (file in filesToGet) {
    val path = file.fileAddress ?: continue
    val relativePathToFile = relativePath(path, true)?.joinToString(true) ?: "temporary file"
    // The budget is checked only before a file is opened, so a file started at 6999 tokens can
    // still add up to 6000 more; the cap on the return value trims the total.
    if (usedTokens > 7000) {
      continue
    }

    documentService.openTextDocument(path) { doc ->
      val text = doc.text.view().charSequence()
      // Only files over 4000 tokens get the structure outline.
      val usedContextForFile = text.countAiTokens() > 4000

      // the structure is only added for large files
      val structure = if (!usedContextForFile) "" else {
        // Syntax is initialised inside a change when the document has no language yet, before its
        // syntax tree is queried.
        if (doc.languageId == null) change { initSyntax(doc) }

        val context = doc.getSyntaxTreeContext(relativePathToFile)
        if (context != null) {
          "\nStructure of file:\n${getFormattedContext(context, false)}\n"
        }
        else ""
      }

      val contentFile = buildString {
        append("File: $relativePathToFile\n")
        append(structure)
        append("\nFile Content:\n")
        append(text)
      }.takeAiTokens(6000)
      usedTokens += contentFile.countAiTokens()
      query.append(contentFile)
    }
  }

  val content = query.toString()
  // If nothing was appended, the fallback message is returned.
  return content.ifEmpty { "File is not found." }.takeAiTokens(7000)
}
