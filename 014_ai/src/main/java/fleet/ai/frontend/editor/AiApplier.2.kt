/*
 * Applies an AI chat snippet to an open editor. It asks the Grazie cloud model to rewrite the
 * snippet against the file and merges the streamed answer line by line.
 * mergeChangesFromSnippetWithRetries drives mergeChangesFromSnippet, which gets a configuration
 * and streams lines through getNewContentLines. Each streamed line becomes a replace, insert,
 * delete or no-op through the small edit helpers, all tagged with the caller's undo key. The
 * answer must begin with an anchor line in the format that aiApplierApplyPrompt asks the model
 * for, while applierPrompt tells the chat model how to tag snippets with type and path metadata.
 */
package fleet.ai.frontend.editor

import fleet.ai.common.levenshteinDistanceNormalized
import andel.editor.Editor
import andel.text.TextFragmentCharSequence
import andel.text.TextLines
import andel.text.charSequence
import andel.text.textLines
import andel.undo.UndoGroupKey
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.actions.notifyError
import fleet.ai.frontend.api.Result
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.CodeSnippetType
import fleet.ai.frontend.auth.showAiAuthErrorDialog
import fleet.common.document.EditorEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.generatedEdit
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.buildAction

private val logger = KLoggers.logger(AiApplier::class)

/**
 * Builds the apply-to-file action. The snippet entity, its type and the target file location are
 * declared as required inputs, then handed with the plugin scope to the closure that supplies the
 * action's dynamic behaviour.
 */
fun applySnippetToFileAction(pluginScope: PluginScope): Action =
    buildAction(AiActionIds.applyToFile, "Apply Snippet To File") {
        val snippetReq = required(AiDataKeys.snippetEntity)
        val snippetTypeReq = required(AiDataKeys.snippetType)
        val fileReq = required(AiDataKeys.fileLocation)
        dynamic(AiApplierApplySnippetToFileActionClosure1x1(fileReq, snippetReq, snippetTypeReq, pluginScope))
    }

/**
 * Runs at most three merge attempts and stops at the first that finishes. Only ApplyException
 * leads to another attempt, so other exceptions escape at once. After the third ApplyException an
 * error notification is shown instead of throwing.
 */
internal suspend fun mergeChangesFromSnippetWithRetries(
    pluginScope: PluginScope,
    snippet: AiChatSnippetEntity,
    editor: EditorEntity,
    undo: AiUndoGroupKey,
) {
    for (retry in 0 until 3) {
        try {
            mergeChangesFromSnippet(snippet, editor, undo)
            return
        }
        catch (e: ApplyException) {
            // retry
        }
    }
    notifyError(pluginScope, "Failed to apply changes")
}

private suspend fun mergeChangesFromSnippet(snippet: AiChatSnippetEntity, editor: EditorEntity, undo: AiUndoGroupKey) {
    // A missing configuration ends the merge with no edits and no retry, because the auth dialog
    // has already been shown and no ApplyException reaches the retry loop.
    val configuration = grazieCloudConfiguration() ?: return
    val snippetContent = snippet.document.text.view().charSequence().toString().trim()
    // lineNumber is the index of the original line that the next streamed line is compared
    // against; anchorFound stays false until an anchor has been located in the document.
    var lineNumber = 0
    var anchorFound = false
    getNewContentLines(configuration, snippetContent, editor) { newLine ->
        if (!anchorFound && newLine.isBlank()) {
            return@getNewContentLines
        }
        // Blank lines before the first anchor are skipped. Any other line before it means the
        // answer does not follow the anchor format, so the attempt fails.
        if (!anchorFound && !newLine.contains("//ANCHOR==")) {
            throw ApplyException("Failed to apply changes")
        }
        // Lines are re-read for every streamed line because earlier callbacks may already have
        // edited the document.
        val oldLines = editor.textLines()
        // An anchor line names the original line where the following changes begin
        if (newLine.contains("//ANCHOR==")) {
            // For "//ANCHOR==|fun distance(" the split gives "fun distance(" at index 1. Text
            // after a second bar is not part of the anchor.
            val anchorLine = newLine.split("|").getOrNull(1) ?: throw ApplyException("Failed to apply changes")
            // The anchor must equal an original line exactly, character by character with no
            // trimming. The first match wins, so a repeated line always anchors to its earliest
            // occurrence.
            val index = oldLines.indexOfFirst { equals(it.asCharSequence(), anchorLine) }
            // A later anchor line can move lineNumber again in the middle of the stream.
            if (index >= 0) {
                lineNumber = index
                anchorFound = true
            }
            else {
                throw ApplyException("Failed to apply changes")
            }
            return@getNewContentLines
        }
        // Compares the new line with a window of at most ten original lines starting at
        // lineNumber. Near the end of the file the window is shorter, and past the end it is
        // empty.
        val nextLines = oldLines.drop(lineNumber).take(10)
            .mapIndexed { i, line ->
                LineDistance(
                    lineNumber = lineNumber + i,
                    line = line.asCharSequence(),
                    distance = levenshteinDistanceNormalized(line.asCharSequence(), newLine)
                )
            }
        val currentLine = nextLines.firstOrNull()
        // foundLine is the first non-blank exact match in the window, which can be the current
        // line itself. Blank lines are excluded so an empty line never serves as a resync point.
        val foundLine = nextLines.firstOrNull { !it.line.isBlank() && it.distance == 0.0 }

        when {
            // No original line is left, so the new line is appended at the document's end.
            currentLine == null -> {
                val charCount = editor.document.text.charCount
                insertNewLine(editor, charCount, newLine, undo)
            }
            currentLine.distance == 0.0 -> {
                // no change needed
            }
            // A normalized distance up to 0.45 counts as an edited form of the current line and
            // replaces it; a distance of 0.5 falls through to the cases below.
            currentLine.distance <= 0.45 -> {
                replaceLine(editor, lineNumber, newLine, undo)
            }
            foundLine != null -> {
                deleteLinesBetween(editor, lineNumber, foundLine.lineNumber - 1, undo)
            }
            else -> {
                // The line is treated as new and goes in before the current line. After the
                // increment, lineNumber points at that same original line again, now shifted down
                // by one.
                insertNewLine(editor, oldLines.lineStartOffset(lineNumber).toInt(), newLine, undo)
            }
        }
        // Every non-anchor line advances lineNumber by exactly one, whichever case ran.
        lineNumber++
    }
}

/**
 * Each edit helper runs one change transaction and records its edit through generatedEdit under
 * the given undo key.
 */
private suspend fun replaceLine(editor: EditorEntity, lineNumber: Int, newLine: String, undo: AiUndoGroupKey) {
    change {
        val edit = AiApplierReplaceLineClosure2x1(undo, editor, lineNumber, newLine)
        editor.generatedEdit(this, undo, edit)
    }
}

/**
 * The caller passes endLine as the line just before the matching line.
 */
private suspend fun deleteLinesBetween(editor: EditorEntity, startLine: Int, endLine: Int, undo: UndoGroupKey) {
    change {
        val edit = AiApplierDeleteLinesBetweenClosure2x1(undo, startLine, endLine)
        editor.generatedEdit(this, undo, edit)
    }
}


/**
 * offset is a character offset: either the document length or the start of a line.
 */
private suspend fun insertNewLine(editor: EditorEntity, offset: Int, newLine: String, undo: UndoGroupKey) {
    change {
        val edit = AiApplierInsertNewLineClosure2x1(offset, undo, newLine)
        editor.generatedEdit(this, undo, edit)
    }
}

/**
 * Unlike the helpers above, replaces the whole text through mutateNoCommand and takes no undo key.
 */
internal suspend fun replaceAllContent(editor: EditorEntity, text: String) {
    change {
        val edit = AiApplierReplaceAllContentClosure2x1(text)
        editor.mutateNoCommand(this, edit)
    }
}

/**
 * Allocates the two buffers and hands them, with the snippet, editor and line callback, to the
 * closure run by the active configuration's client. The returned builder is the same result buffer
 * passed in.
 */
private suspend fun getNewContentLines(
    configuration: GrazieCloudConfiguration,
    snippetContent: String,
    editor: EditorEntity,
    onNewLine: suspend (String) -> Unit,
): StringBuilder {
    val result = StringBuilder()
    val line = StringBuilder()
    configuration.withActiveGrazieConfiguration { config ->
        config.withGrazieClient(
            AiApplierGetNewContentLinesClosure2x1(line, onNewLine, editor, snippetContent, result)
        )
    }
    return result
}

/**
 * Ok yields the configuration. Error shows the auth error dialog inside a change transaction and
 * yields null.
 */
private suspend fun grazieCloudConfiguration(): GrazieCloudConfiguration? {
    return when (val result = obtainGrazieCloudConfiguration()) {
        is Result.Ok -> result.value
        is Result.Error -> {
            change {
                this.showAiAuthErrorDialog(result.error)
            }
            null
        }
    }
}

/**
 * System prompt for the apply step. Its required "//ANCHOR==|" first line is exactly what
 * mergeChangesFromSnippet parses. Both examples show that the anchor names an unchanged original
 * line and that the replacement lines follow it.
 */
internal fun aiApplierApplyPrompt(): String = """You are an expert AI programming assistant.
You will help to apply changes from code snippet to file.
Your answer MUST contain ONLY the content.
Do NOT use back quotes OR markdown code fences around your response.
ALWAYS use indentation from the original file NOT the snippet.
ALWAYS keep original formatting unless user explicitly asks to change it.
DO NOT INCLUDE any character before or after applied changes in your response.
ALWAYS provide unchanged first line where changes begin, start with an anchor '//ANCHOR==' as in examples: 

### EXAMPLE 1
User:
[Original file]:
[large chunk of code before]
fun distance(
 str1: CharSequence,
 str2: CharSequence,
) { 
[fun implementation] 
}
[large chunk of code after]

[Apply changes]:
/**
 * Computes the normalized Levenshtein distance between two char sequences.
 *
 * The normalized Levenshtein distance is calculated by dividing the Levenshtein distance by the
 * length of the longer string.
 */
fun levenshteinDistanceNormalized(
 str1: CharSequence,
 str2: CharSequence,
) { 
[fun implementation] 
}

A:
//ANCHOR==|fun distance(
/**
 * Computes the normalized Levenshtein distance between two char sequences.
 *
 * The normalized Levenshtein distance is calculated by dividing the Levenshtein distance by the
 * length of the longer string.
 */
fun levenshteinDistanceNormalized(
 str1: CharSequence,
 str2: CharSequence,
) {

### EXAMPLE 2
User:
[Original file]:
[large chunk of code before]
def quick_sort(arr):
  if len(arr) <= 1:
      return arr
  pivot = arr[len(arr) // 2]
  left = [x for x in arr if x < pivot]
  middle = [x for x in arr if x == pivot]
  right = [x for x in arr if x > pivot]
  return quick_sort(left) + middle + quick_sort(right)
[large chunk of code after]

[Apply changes]:
def sort(arr):
  if len(arr) <= 1:
      return arr
  pivot = arr[len(arr) // 2]
  left = [x for x in arr if x < pivot]
  middle = [x for x in arr if x == pivot]
  right = [x for x in arr if x > pivot]
  return quick_sort(left) + middle + quick_sort(right)

A:
//ANCHOR==|def quick_sort(arr):
def sort(arr):"""

/**
 * Tells the chat model to close each code fence with a //SEPARATOR== block giving the snippet type
 * and a path, then lists the workspace root directories one per line, each rendered by the
 * closure. trimMargin strips everything up to the leading bar on each line.
 */
fun applierPrompt(): String {
    val dirs = SharedWorkspaceRootEntity.all().map { it.dirAddress }
    return """
  |For ALL code snippets append additional info after separator //SEPARATOR== in the SAME CODE FENCE as in examples below:
  |1. path: 
  |- file absolute path for existing file in the project OR best guess location for new file or '#' for example snippets
  |2. type:
  | - '${CodeSnippetType.Example}' for snippets that are answers for general questions OR unrelated to current project files
  | - '${CodeSnippetType.Full}' for snippets that contain full content of the file
  | - '${CodeSnippetType.Partial}' for snippets that contain only part of changes
  |
  |Examples:
  |```language of the code
  |[code of changes]
  |//SEPARATOR==
  |type=${CodeSnippetType.Partial}
  |path=existing/file/absolute/path
  |```
  |
  |```language of the code
  |[full code of the file]
  |//SEPARATOR==
  |type=${CodeSnippetType.Full}
  |path=new/file/absolute/path
  |```
  |
  |```language of the code
  |[code unrelated to current project files]
  |//SEPARATOR==
  |type=${CodeSnippetType.Example}
  |path=#
  |```
  |
  |Current project roots:
  |${dirs.joinToString("\n", transform = AiApplierApplierPromptClosure2)}
  """.trimMargin()
}

/**
 * Both overloads split the current text view into lines with the same flag, so an editor entity
 * and an editor give the same line model.
 */
internal fun EditorEntity.textLines(): TextLines = document.text.view().textLines(true)
internal fun Editor.textLines(): TextLines = document.text.view().textLines(true)

/**
 * Compares contents character by character, since CharSequence implementations do not in general
 * define equals by content. A length mismatch rejects early.
 */
private fun equals(first: TextFragmentCharSequence, other: CharSequence): Boolean {
    if (first.length != other.length) return false
    for (i in 0 until first.length) {
        if (first[i] != other[i]) return false
    }
    return true
}
