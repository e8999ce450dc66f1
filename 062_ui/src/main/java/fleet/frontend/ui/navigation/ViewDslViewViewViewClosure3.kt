/*
 * Draws the status bar for a view entity by taking its status bar descriptor's provider result as
 * a ViewStatusBar and branching on its renderer. A non-null renderer draws the bar itself with the
 * same context. With no renderer, the plain editor status bar data for the tab's file is wrapped
 * in a remembered cell and passed to EditorStatusBar.
 */
package fleet.frontend.ui.navigation

import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.layout.TabEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.ViewStatusBar
import fleet.frontend.navigation.fileAddress
import fleet.frontend.ui.editor.EditorStatusBar
import fleet.frontend.ui.editor.plainEditorGlobalStatusBarData
import elnovia.ElnoviaContext

internal object ViewDslViewViewViewClosure3 : (ElnoviaContext, ViewEntity<*>) -> Unit {
    override fun invoke(context: ElnoviaContext, e: ViewEntity<*>) {
        with(context) {
            val frontendStatusBar = e.statusBarDescriptor.provider()
            // The provider must return a ViewStatusBar, or this cast throws ClassCastException.
            when (val r = (frontendStatusBar as ViewStatusBar).renderer) {
                null -> {
                    // Tabs without their own renderer fall back to the plain editor status bar of their file
                    fileAddress(e as TabEntity)?.let {
                        val fileAddress = it
                        val plainEditorStatusBarDataCell = rememberCell {
                            plainEditorGlobalStatusBarData(
                                fileAddress
                            )
                        }
                        // EditorStatusBar gets whatever state the cell currently holds, with the
                        // warning always shown and the flat file view on by default.
                        CellConsumer(plainEditorStatusBarDataCell) { plainEditorStatusBarDataState ->
                            val isWarningVisible = true
                            EditorStatusBar(
                                plainEditorStatusBarDataState,
                                isWarningVisible = isWarningVisible,
                                showFlatFileByDefault = true,
                                onResolveConfigurationClick = {

                                }
                            )

                        }
                    }
                }
                else -> {
                    r.statusBarRenderer(context)
                }
            }
        }
    }
}
