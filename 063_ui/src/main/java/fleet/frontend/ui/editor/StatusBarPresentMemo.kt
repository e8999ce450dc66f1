/*
 * True whenever status bar data exists, whatever its enabled flags say; only a null value gives
 * false.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import elnovia.ElnoviaContext
import elnovia.memo

@Composable
internal fun ElnoviaContext.statusBarPresent(editorStatusBarData: State<EditorStatusBarData?>): Boolean = memo { editorStatusBarData.value != null }
