/*
 * The tree parsed from license markup: tagged parents with children, plain text runs, and links.
 */
package fleet.supervisor.impl.dockui.licensing.parser

sealed interface Node {
  data class ParentNode(val type: TagType, val children: List<Node>) : Node

  data class Text(val text: String) : Node

  data class Link(val url: String, val text: String) : Node
}
