/*
 * Test data keys under the "editor.widget" namespace, exposing an editor widget's editor-data
 * state, an appearance marker and its focus requester.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys

import kotlin.Unit

import elnovia.ui.components.editor.EditorData

internal object EditorViewKeys : TestDataKeys("editor.widget") {
  val editorData: TestDataKey<State<EditorData>> = key<State<EditorData>>("editor.data")
  /**
   * Unit-typed, so the key carries no value beyond being set.
   */
  val appeared: TestDataKey<Unit> = key<Unit>("appeared")
  val focusRequester: TestDataKey<FocusRequester> = key<FocusRequester>("focusRequester")
}
