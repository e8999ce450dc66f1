/*
 * A serializable set of places inside an editor layout that can hold focus.
 */
package fleet.frontend.editor

import kotlinx.serialization.Serializable

@Serializable
enum class EditorLayoutFocusPlace { Editor, SearchPanel, DebugPanel, StatusBar }
