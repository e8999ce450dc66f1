/*
 * Serializable choice of splitter appearance with two values, Full and Highlight.
 */
package elnovia.ui.components

import kotlinx.serialization.Serializable

@Serializable
public enum class SplitterStyle {
	Full,
	Highlight
}
