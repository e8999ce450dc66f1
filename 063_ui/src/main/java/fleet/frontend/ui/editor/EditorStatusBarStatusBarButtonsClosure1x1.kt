/*
 * Builds the status-bar content for the current editor inside a composable. It reads the file
 * address, language and media type from statusBarData through memo blocks, and gets the document
 * file from the memoized editor. From these it produces a StatusBarData with the language display
 * name, the charset, a line-ending label, and the extension and widget lists.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import andel.text.LineEnding
import androidx.compose.runtime.State
import fleet.api.Os
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getDocumentFileEntity
import fleet.common.fs.fsService
import fleet.common.language.getDefinitions
import fleet.frontend.editor.statusBarExtensions
import fleet.frontend.editor.statusBarWidgets
import elnovia.ElnoviaContext
import elnovia.memo

internal class EditorStatusBarStatusBarButtonsClosure1x1(private val statusBarData: State<EditorStatusBarData>) : @Composable (ElnoviaContext) -> StatusBarData {
  @Composable
  override fun invoke(scope: ElnoviaContext): StatusBarData {
    // editor
    val editor = scope.memo(EditorStatusBarStatusBarButtonsEditorClosure1x1x1(statusBarData))

    // document
    val documentFile: DocumentFileEntity? = editor?.document?.getDocumentFileEntity()

    // file address
    val fileAddress = scope.memo {
      statusBarData.value.fileAddress
    }

    // fs service
    val fsService = scope.memo {
      fileAddress?.fsService()
    }

    // default line separator
    val osLineEnding = if (fsService?.os == Os.Windows) LineEnding.CRLF else LineEnding.LF

    // language
    val lang = scope.memo {
      statusBarData.value.language
    }

    // language name
    val langName = scope.memo {
      // Uses the displayName of the syntax definition whose languageId matches lang, and falls
      // back to the media type's presentation. Yields null when there is no media type.
      statusBarData.value.mediaType?.let { mt ->
        mt.syntaxMediaType?.getDefinitions()?.firstOrNull { it.languageId == lang }?.displayName ?: mt.presentation()
      }
    }

    // extensions
    val statusBarExtensions = scope.statusBarExtensions(editor)
    val statusBarWidgets = scope.statusBarWidgets()
    return StatusBarData(
      lang = langName,
      charset = documentFile?.readCharset?.getCharset(),
      lineEndings = documentFile?.lineSeparator?.takeIf { osLineEnding != it }?.let { "${it.name} " },
      extensions = statusBarExtensions,
      widgets = statusBarWidgets
    )
  }
}
