/*
 * Holds one background with its four corners, which stay mutable after construction.
 */
package elnovia.ui.components.editor

data class BackgroundCornersLayout(
    val background: Background,
    var leftTop: BackgroundCorner,
    var rightTop: BackgroundCorner,
    var rightBottom: BackgroundCorner,
    var leftBottom: BackgroundCorner,
)
