/*
 * Describes a paintable background from left to right at y, with four corner values that can be
 * reassigned after construction.
 */
package elnovia.ui.components.editor

/**
 * The corners are vars in a data class, so reassigning one changes equals and hashCode.
 */
data class CorneredBackground(
    override val backgroundInfo: BackgroundInfo,
    val left: Int,
    val right: Int,
    var leftTop: BackgroundCorner,
    var rightTop: BackgroundCorner,
    var rightBottom: BackgroundCorner,
    var leftBottom: BackgroundCorner,
    override val y: Int,
) : PaintableBackground
