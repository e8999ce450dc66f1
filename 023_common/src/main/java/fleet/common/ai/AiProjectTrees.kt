@file:JvmName("AiProjectTrees")

package fleet.common.ai

/**
 * Adds [node] as the last child of this node, in place.
 */
fun AiProjectNode.add(node: AiProjectNode) {
  @Suppress("UNCHECKED_CAST")
  (children as MutableList<AiProjectNode>).add(node)
}

/**
 * The file nodes of the tree, depth first.
 */
fun AiProjectNode.getAllFiles(): List<AiProjectNode> =
  if (isFile) listOf(this) else children.flatMap { it.getAllFiles() }

/**
 * A copy with the children of every folder ordered: folders first, then files, each by name.
 */
fun AiProjectNode.sorted(): AiProjectNode =
  AiProjectNode(name, path, children.sortedWith(compareBy<AiProjectNode>({ it.isFile }, { it.name })).map { it.sorted() }.toMutableList(), isFile)

fun AiProject.sorted(): AiProject = copy(fileTree = fileTree.sorted())

/**
 * Number of levels of the tree; a lone node has depth 1.
 */
fun depth(node: AiProjectNode): Int = 1 + (node.children.maxOfOrNull { depth(it) } ?: 0)

val AiProjectNode.depth: Int @JvmName("depthOf") get() = depth(this)

/**
 * Writes the tree one node a line, each level indented by four spaces more than its parent.
 */
fun AiProjectNode.appendAsTreeOutput(builder: StringBuilder, level: Int = 0) {
  builder.append("    ".repeat(level)).append(name).append('\n')
  children.forEach { it.appendAsTreeOutput(builder, level + 1) }
}

/**
 * A copy where a folder whose only child is a folder is merged with it into one node named
 * "parent/child".
 */
fun AiProjectNode.collapseFoldersWithSingleChildFolder(): AiProjectNode {
  val only = children.singleOrNull()
  return if (isDirectory && only != null && only.isDirectory) {
    AiProjectNode("$name/${only.name}", only.path, only.children, false).collapseFoldersWithSingleChildFolder()
  }
  else {
    AiProjectNode(name, path, children.map { it.collapseFoldersWithSingleChildFolder() }.toMutableList(), isFile)
  }
}

@JvmName("collapseFoldersWithSingleChildFolderOf")
fun collapseFoldersWithSingleChildFolder(node: AiProjectNode): AiProjectNode = node.collapseFoldersWithSingleChildFolder()

private fun AiProjectNode.withPath(segments: List<String>, isFile: Boolean): AiProjectNode {
  if (segments.isEmpty()) return this
  val head = segments.first()
  val last = segments.size == 1
  val existing = children.firstOrNull { it.name == head }
  val child = (existing ?: AiProjectNode(head, "$path/$head", mutableListOf(), last && isFile)).withPath(segments.drop(1), isFile)
  val newChildren = if (existing != null) children.map { if (it === existing) child else it } else children + child
  return AiProjectNode(name, path, newChildren.toMutableList(), this.isFile)
}

/**
 * The project with a node for [path] (a file or a folder) and the folders leading to it; a path
 * under the root's path is taken relative to it.
 */
fun AiProject.addPath(path: String, isFile: Boolean): AiProject {
  val relative = if (path.startsWith(fileTree.path + "/")) path.removePrefix(fileTree.path + "/") else path
  val segments = relative.split('/').filter { it.isNotEmpty() }
  return copy(fileTree = fileTree.withPath(segments, isFile))
}

/**
 * The project with each path added, as a file when its value is true.
 */
fun addPaths(project: AiProject, paths: Map<String, Boolean>): AiProject =
  paths.entries.fold(project) { p, (path, isFile) -> p.addPath(path, isFile) }

/**
 * The project with the file added to the tree and its content recorded.
 */
fun AiProject.addFile(file: AiProjectFile): AiProject =
  addPath(file.path, true).copy(content = content + (file.path to file.content))

/**
 * The project with the file at [path] added to the tree and its [content] recorded.
 */
fun addFile(project: AiProject, path: String, content: String): AiProject =
  project.addFile(AiProjectFile(path.substringAfterLast('/'), path, content))

/**
 * The project with each file (path to content) added to the tree and its content recorded.
 */
fun AiProject.addFiles(files: Map<String, String>): AiProject =
  files.entries.fold(this) { p, (path, text) -> p.addPath(path, true).copy(content = p.content + (path to text)) }

@JvmName("addFilesOf")
fun addFiles(project: AiProject, files: Map<String, String>): AiProject = project.addFiles(files)
