/*
 * Defines four fixed constants, Editor, SearchPanel, DebugPanel and StatusBar, in that order.
 */
package fleet.frontend.editor

enum class EditorLayoutFocusPlace {
    Editor,
    SearchPanel,
    DebugPanel,
    StatusBar,
}
