/*
 * Corner shapes: straight, or rounded or unsure with a radius.
 */
package elnovia.ui.components.editor

sealed class BackgroundCorner {
    data class Rounded(val radius: Int): BackgroundCorner()
    data object Straight: BackgroundCorner()
    data class Unsure(val radius: Int): BackgroundCorner()
}
