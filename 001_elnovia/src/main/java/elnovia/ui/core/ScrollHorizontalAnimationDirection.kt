package elnovia.ui.core

/**
 * NONE covers the case with no horizontal movement.
 */
private enum class ScrollHorizontalAnimationDirection {
	LEFT, RIGHT, NONE
}
