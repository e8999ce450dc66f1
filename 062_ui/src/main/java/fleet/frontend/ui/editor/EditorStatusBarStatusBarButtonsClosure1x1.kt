/*
 * Builds a lambda that, when run in an ElnoviaContext, gathers the data for the editor status bar
 * from the shared statusBarData state. It memoizes the editor, file address, file system service,
 * language id and language name through helper closures. The service lookup needs the file
 * address, and the language name needs the language id. Charset and line-ending text come from the
 * file entity of the editor's document. Both are null when there is no document file.
 */
package fleet.frontend.ui.editor

import andel.text.LineEnding

import androidx.compose.runtime.State

import fleet.api.Os
import fleet.common.FsService
import fleet.common.document.getDocumentFileEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.editor.statusBarExtensions
import fleet.frontend.editor.statusBarWidgets

import elnovia.ElnoviaContext
import elnovia.memo

@Suppress("FunctionName")
internal fun EditorStatusBarStatusBarButtonsClosure1x1(statusBarData: State<EditorStatusBarData>): ElnoviaContext.() -> StatusBarData {
  return {
    val editor1 = memo(EditorStatusBarStatusBarButtonsEditorClosure1x1x1(statusBarData))
    val documentFile: DocumentFileEntity? = editor1?.document?.let { getDocumentFileEntity(it) }
    val fileAddress1 = memo(EditorStatusBarStatusBarButtonsFileAddressClosure1x1x1(statusBarData))
    val fsService1: FsService? = memo(EditorStatusBarStatusBarButtonsFsServiceClosure1x1x1(fileAddress1))
    // The default follows the OS reported by the file system service, so a null service falls back
    // to LF.
    val defaultOsLineEnding = if (fsService1?.os == Os.Windows) LineEnding.CRLF else LineEnding.LF

    val languageId1 = memo(EditorStatusBarStatusBarButtonsLanguageIdClosure1x1x1(statusBarData))
    val languageName1 = memo(EditorStatusBarStatusBarButtonsLanguageNameClosure1x1x1(statusBarData, languageId1))

    val extensions = statusBarExtensions(editor1)

    val widgets = statusBarWidgets()

    // This is null when the file entity or its read charset is missing; otherwise the detected
    // charset is converted by getCharset.
    val charset = documentFile?.readCharset?.let { detectedCharset -> getCharset(detectedCharset) }

    // Line endings are only shown when they differ from the OS default
    val lineEndings = documentFile?.lineSeparator?.let { ending ->
      ending.takeIf { ending != defaultOsLineEnding }?.let { "${it.name} " }
    }
    // lineEndings keeps a trailing space: an LF file on a Windows file system gives "LF ", and a
    // CRLF file there gives null.
    StatusBarData(
      languageName = languageName1,
      charset = charset,
      lineEndings = lineEndings,
      extensions = extensions,
      widgets = widgets,
    )
  }
}
