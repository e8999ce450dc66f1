/*
 * Models a parsed source tree: files and classes hold child nodes, and every node records start
 * and end offsets.
 */
package fleet.ai.frontend.api

sealed interface SyntaxTreeNode {
  val startOffset: Long
  val endOffset: Long

  data class File(
    val name: String?,
    val nodes: List<SyntaxTreeNode>,
    override val startOffset: Long,
    override val endOffset: Long,
  ): SyntaxTreeNode

  data class Class(
    val nodes: List<SyntaxTreeNode>,
    private val rawContent: CharSequence,
    private val endDeclarationOffset: Long,
    override val startOffset: Long,
    override val endOffset: Long,
  ): SyntaxTreeNode {
    /**
     * Cuts rawContent from index 0 to endDeclarationOffset, so that offset counts from the node's
     * own text; for "class A { }" with offset 7 this yields "class A".
     */
    val declaration: String get() = rawContent.subSequence(0, endDeclarationOffset.toInt()).toString()
    val content: CharSequence get() = rawContent
  }

  data class Function(
    private val rawContent: CharSequence,
    private val endDeclarationOffset: Long,
    override val startOffset: Long,
    override val endOffset: Long,
  ): SyntaxTreeNode {
    /**
     * Unlike Class, trims common indentation and blank edge lines from the cut header.
     */
    val declaration: String get() = rawContent.subSequence(0, endDeclarationOffset.toInt()).toString().trimIndent()
    val content: CharSequence get() = rawContent
  }

  data class Field(
    val declaration: String,
    override val startOffset: Long,
    override val endOffset: Long,
  ): SyntaxTreeNode
}
