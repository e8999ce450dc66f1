package fleet.common.ai

/**
 * The project with [file] added when there is one; unchanged otherwise.
 */
@JvmName("addOptionalFile")
fun AiProject.addFile(file: AiProjectFile?): AiProject =
  if (file != null) addFile(file) else this
