/*
 * Builds the body of a settings table-of-contents column: the settings tree, a spacer, and an
 * "Edit in settings.json" link. Clicking the link starts a saga that gets or creates the settings
 * document. If that document is blank, the saga first writes an empty JSON object into it. It then
 * opens the file beside the current view with the caret at a computed offset.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import andel.operation.Operation
import andel.text.charSequence

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.document.mutate
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.changer.getJsonIndentOptions
import fleet.frontend.ui.layout.window.localWindowEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities

import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.text.Link
import elnovia.ui.withModifier

import kotlin.text.isBlank

internal class TableOfContentTableOfContentClosure1x1x1(
    private val treeModel: TreeModel<SettingsGroup>,
    private val pluginScope: PluginScope,
    private val getOrCreateDocument: suspend () -> DocumentEntity,
) : @Composable (ColumnScope) -> Unit {
    @Composable override fun invoke(column: ColumnScope) {
        with(column) {
            treeView(treeModel)
            // The window is read here, during composition, so the click handler can open the file
            // in this same window when it runs later inside the saga.
            val window = getCurrent(localWindowEntity)
            Spacer(Modifier.height(12.dp))
            withModifier(Modifier.padding(vertical = 12.dp, horizontal = 16.dp)) {
                Link(
                    text = "Edit in settings.json",
                    onClick = {
                        pluginScope.saga {
                            val documentEntity = getOrCreateDocument()
                            // a blank settings file is filled with an empty object and the caret goes to its indented line
                            val targetOffset = if (!documentEntity.text.view().charSequence().isBlank()) {
                                // A non-blank file is not edited, and the caret goes to its start.
                                0L
                            } else {
                                val indentOptions = getJsonIndentOptions(documentEntity)
                                change {
                                    documentEntity.mutate(this) {
                                        // With an indent of four spaces, the new text is "{\n
                                        // \n}".
                                        val newText = "{\n" + indentOptions.indent + "\n" + "}"
                                        val count = documentEntity.text.charCount
                                        // Replaces the whole current text from offset 0, including
                                        // any whitespace that made it blank, with the new object;
                                        // count is the existing character count.
                                        it.edit(Operation.replaceAt(0, documentEntity.text.view().charSequence().toString(), newText, count))
                                    }
                                }
                                // Skips "{" and "\n" and then the indent, so with four spaces the
                                // offset is 6, the end of the empty indented line.
                                2L + indentOptions.indent.length
                            }
                            withEntities(documentEntity) {
                                // If the document has no file entity or file address, this throws
                                // with the given message and nothing is opened.
                                val fileAddress = requireNotNull(getDocumentFileEntity(documentEntity)?.fileAddress) { "fileAddress is not found for settings document" }
                                navigate(fileAddress, targetOffset, ShowOpts(forceReveal = true, requestFocus = false, sideBySide = true, window = window))
                            }
                        }
                    },
                )
            }
        }
    }
}
