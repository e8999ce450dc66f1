/*
 * Places a fold inlay using integer top, left and height values.
 */
package elnovia.ui.components.editor

data class InlayFoldWidget(
  val top: Int,
  val left: Int,
  val height: Int,
  val inlay: FoldInlay,
)
