/*
 * Reads the EditorEntity stored under EditorEntityKey in the current editor data's meta, inside
 * memo; the result may be null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.editor.EditorData

@Composable
internal fun ElnoviaContext.editorEntity(editorData: State<EditorData>): EditorEntity? = memo { editorData.value.meta[EditorEntityKey] }
