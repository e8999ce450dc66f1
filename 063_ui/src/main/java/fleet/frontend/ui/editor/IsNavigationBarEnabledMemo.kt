/*
 * Whether the navigation bar is shown; a null status-bar data gives false through the == true
 * check.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import elnovia.ElnoviaContext
import elnovia.memo

@Composable
internal fun ElnoviaContext.isNavigationBarEnabled(editorStatusBarData: State<EditorStatusBarData?>): Boolean = memo { editorStatusBarData.value?.isNavigationBarEnabled == true }
