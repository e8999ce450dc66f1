/*
 * A serializable indent style choice, each carrying its config name, "space" or "tab".
 */
package fleet.frontend.editor

import kotlinx.serialization.Serializable

@Serializable
enum class EditorIndentStyle(val editorConfigName: String) { Spaces("space"), Tabs("tab") }
