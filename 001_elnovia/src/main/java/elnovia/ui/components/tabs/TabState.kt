/*
 * The four states in which a tab header can be drawn.
 */
package elnovia.ui.components.tabs

enum class TabState {
    Inactive,
    Hovered,
    Active,
    ActiveFocused;
}
