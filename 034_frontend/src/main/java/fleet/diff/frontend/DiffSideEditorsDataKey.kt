/*
 * A typed editor data key whose value is a list of EditorData.
 */
package fleet.diff.frontend

import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorDataKey

object DiffSideEditorsDataKey : EditorDataKey<List<EditorData>>
