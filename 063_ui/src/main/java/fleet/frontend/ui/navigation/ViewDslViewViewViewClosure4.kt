/*
 * Renders a view's status bar as a composable. A custom renderer from the view's status bar
 * descriptor takes priority. Otherwise, for a tab with a file address, a plain editor status bar
 * is shown, fed from a remembered cell of editor status bar data. A view with neither a renderer
 * nor a file address renders nothing.
 */
package fleet.frontend.ui.navigation

import androidx.compose.runtime.Composable
import fleet.api.FileAddress
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.compose.runtime.rememberCell
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.StatusBarRenderer
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewStatusBar
import fleet.frontend.navigation.fileAddress
import fleet.frontend.ui.editor.EditorStatusBar
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.plainEditorGlobalStatusBarData

import elnovia.ElnoviaContext

internal object ViewDslViewViewViewClosure4 : @Composable (ElnoviaContext, ViewEntity<*>) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, e: ViewEntity<*>) {
    // The provider result must be a ViewStatusBar, or the cast throws.
    val renderer: StatusBarRenderer? = (e.statusBarDescriptor.provider.invoke() as ViewStatusBar).renderer
    when {
      renderer != null -> {
        renderer.statusBarRenderer.invoke(context)
      }
      else -> {
        // No custom renderer: fall back to the plain editor status bar for the tab's file, if any
        val fileAddress: FileAddress? = (e as TabEntity).fileAddress()
        when {
          fileAddress != null -> {
            run {
              // The cell's builder captures this file address and derives the data through
              // plainEditorGlobalStatusBarData.
              val plainEditorStatusBarDataCell: ComposeCell<EditorStatusBarData> = context.rememberCell {
                plainEditorGlobalStatusBarData(fileAddress)
              }
              // CellConsumer passes the cell's current state to EditorStatusBar, whose trailing
              // block adds no content.
              context.CellConsumer(plainEditorStatusBarDataCell) { plainEditorStatusBarDataState ->
                context.EditorStatusBar(plainEditorStatusBarDataState) {
                }
              }
            }
          }
        }
      }
    }
  }
}
