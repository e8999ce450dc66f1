/*
 * Records whether a horizontal scroll animation goes left, right or nowhere.
 */
package elnovia.ui.core

internal enum class ScrollHorizontalAnimationDirection {
	LEFT, RIGHT, NONE
}
