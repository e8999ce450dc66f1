package fleet.schema.frontend.documentation

import fleet.util.logging.KLoggers

/**
 * Holds the documentation for one path, or the failure to load it.
 */
data class SchemaDocumentationEntry(val path: SchemaDocumentationPath,
                                    val documentation: Result<String>) {
  companion object {
    private const val FILE_PROTOCOL = "file://"
    private val logger = KLoggers.logger(SchemaDocumentationEntry::class)

    suspend fun forPath(path: SchemaDocumentationPath,
                        value: String,
                        module: Module): SchemaDocumentationEntry {

      val documentation = if (value.startsWith(FILE_PROTOCOL)) {
        val bundleName = value.removePrefix(FILE_PROTOCOL)

        val documentationText = getResourceAsText(module, bundleName)

        // An unreadable resource becomes a failed result rather than an exception, so one bad
        // entry does not stop the rest.
        if (documentationText == null) {
          val errorText = "Failed to read schema documentation file '$bundleName' from '${module.name}'"

          if (logger.isErrorEnabled) {
            logger.error(errorText)
          }

          Result.failure(IllegalArgumentException(errorText))
        }
        else {
          Result.success(documentationText)
        }
      }
      else {
        Result.success(value)
      }

      return SchemaDocumentationEntry(path, documentation)
    }
  }
}
