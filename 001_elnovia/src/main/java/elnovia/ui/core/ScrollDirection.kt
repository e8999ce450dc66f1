/*
 * Tells which axis or axes a scroll event moves along.
 */
package elnovia.ui.core

enum class ScrollDirection {
	HORIZONTAL,
	VERTICAL,
	BOTH;
}
