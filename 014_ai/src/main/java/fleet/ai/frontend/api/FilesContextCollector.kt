/*
 * Turns a list of file paths into a plain-text outline of each file's top-level functions and its
 * classes nested to any depth, with blocks separated by blank lines. Each file's syntax tree comes
 * from getSyntaxTreeContext; getSubclasses writes the file header, and appendFunctions and
 * appendClasses write the indented declarations.
 */
package fleet.ai.frontend.api

import fleet.api.FileAddress
import fleet.common.document.languageId
import fleet.common.document.locationFileAddress
import fleet.frontend.lang.initSyntax
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change

// Builds an outline of classes and top-level functions for each file under root.
internal suspend fun collectFilesContext(root: FileAddress, paths: List<String>): String {
  // mapNotNull drops any path whose document callback yields null, so those files add no block to
  // the output.
  return paths.mapNotNull { fileName ->
    val fileAddress = FileAddress(root.hostId, root.path.resolveChild(fileName))
    val fileContext = openTextDocument(fileAddress) { document ->
      if (document.languageId == null) {
        change {
          initSyntax(document)
        }
      }
      val builder = StringBuilder()
      // Path segments are joined with the default ", " separator, and "unknown" is used when the
      // document has no location.
      val path = document.locationFileAddress?.path?.joinToString() ?: "unknown"
      val syntaxContext = getSyntaxTreeContext(document, path)
      if (syntaxContext != null) {
        getSubclasses(builder, syntaxContext)
      }
      builder
    }
    fileContext
  }.joinToString("\n\n")
}

private fun getSubclasses(
  builder: StringBuilder,
  node: SyntaxTreeNode,
  prefix: String = ""
) {
  builder.append(prefix)
  // Nodes that are neither File nor Class add only the prefix.
  if (node is SyntaxTreeNode.File) {
    builder.append("# File name: ${node.name}\n")
    builder.append("## Top level functions:")
    appendFunctions(builder, node.nodes.filterIsInstance<SyntaxTreeNode.Function>(), "  $prefix")
    builder.append("## Top level classes:")
    val children = node.nodes.filterIsInstance<SyntaxTreeNode.Class>()
    appendClasses(builder, children, "  $prefix")
  }
  else if (node is SyntaxTreeNode.Class) {
    builder.append(node.declaration.trimIndent())
    val children = node.nodes.filterIsInstance<SyntaxTreeNode.Class>()
    appendClasses(builder, children, "  $prefix")
  }
}

private fun appendClasses(
  builder: StringBuilder,
  children: List<SyntaxTreeNode.Class>,
  prefix: String,
) {
  // An empty list writes just the closing newline, so a heading such as "## Top level classes:"
  // still ends its line.
  if (children.isNotEmpty()) builder.append("\n")
  for (child in children) {
    builder.append(child.declaration.lines().joinToString("\n") { "$prefix$it" })
    val newChildren = child.nodes.filterIsInstance<SyntaxTreeNode.Class>()
    if (newChildren.isEmpty()) {
      builder.append("\n")
    } else {
      // Nested classes are indented two more spaces per level; the leading newline comes from the
      // recursive call.
      appendClasses(builder, newChildren, "  $prefix")
    }
  }
  if (children.isEmpty()) builder.append("\n")
}

private fun appendFunctions(
  builder: StringBuilder,
  children: List<SyntaxTreeNode.Function>,
  prefix: String,
) {
  if (children.isNotEmpty()) builder.append("\n")
  for (child in children) {
    builder.append(child.declaration.lines().joinToString("\n") { "$prefix$it" })
    builder.append("\n")
  }
  if (children.isEmpty()) builder.append("\n")
}
