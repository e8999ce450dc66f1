/*
 * Names the two orientations, Vertical and Horizontal, that a split layout can take.
 */
package fleet.frontend.layout

enum class SplitLayout { Vertical, Horizontal }
