/*
 * Supplies a new simple editor state whose text is a loading-greeting placeholder, built afresh on
 * every invocation.
 */
package fleet.plugins.devkit.frontend

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text

internal object HealthCheckTabEntityFsServiceViewGreetingEditorStateClosure : () -> SimpleEditorState {
    override fun invoke(): SimpleEditorState {
        return simpleEditor(Text.fromString("Loading greeting\u2026"))
    }
}
