package fleet.common.ai

/**
 * The project with the file at [path] added to the tree and its [content] recorded.
 */
@JvmName("addFileAt")
fun AiProject.addFile(path: String, content: String): AiProject =
  addFile(AiProjectFile(path.substringAfterLast('/'), path, content))
