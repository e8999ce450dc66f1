/*
 * Three vertical directions for a scroll animation, NONE meaning no vertical movement.
 */
package elnovia.ui.core

enum class ScrollVerticalAnimationDirection {
    UP,
    DOWN,
    NONE,
}
