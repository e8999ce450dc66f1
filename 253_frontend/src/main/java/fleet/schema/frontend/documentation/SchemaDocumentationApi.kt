/*
 * Resolves schema documentation for a source position. It finds the document and file, requires at
 * least one accepting provider and a schema, then parses the AST, selects the top-level node and
 * leaf at the offset, and has the language bridge describe that leaf. Each provider, in order,
 * turns the caret key and description into candidate paths, which are tried in order through
 * lookupDocumentation, and the first non-null text is returned. Any missing piece yields an empty
 * string, except a missing language id or bridge, which makes requireNotNull throw.
 */
package fleet.schema.frontend.documentation

import fleet.api.SourcePosition
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.common.document.DocumentEntity
import fleet.common.document.documentIdOrFail
import fleet.common.document.getLanguageId
import fleet.common.document.getLocationFileAddress
import fleet.frontend.lang.getAst
import fleet.kernel.byUidOrNull
import fleet.protocol.code.documentation.DocumentationApi
import fleet.schema.common.schemaFor
import fleet.schema.frontend.acceptableSchemaDocumentationProviders
import fleet.schema.frontend.schemaLanguageBridge
import fleet.util.logging.logger

object SchemaDocumentationApi : DocumentationApi {
  private val logger = logger<SchemaDocumentationApi>()

  override suspend fun getDocumentation(location: SourcePosition): String {
    val documentEntity = (byUidOrNull(documentIdOrFail(location)) as DocumentEntity?) ?: return ""
    val fileAddress = documentEntity.getLocationFileAddress() ?: return ""

    // The ifEmpty block returns from getDocumentation itself, so a file that no provider accepts
    // ends here with an empty string.
    val providers = fileAddress.acceptableSchemaDocumentationProviders().ifEmpty { return "" }

    // nothing to document when the file has no schema
    fileAddress.schemaFor() ?: return ""

    val offset = location.offset

    if (logger.isTraceEnabled) {
      logger.trace("""
        Fetching schema documentation:
          File: ${fileAddress.path.joinToString()}
          Offset: $offset
      """.trimIndent())
    }
    // get language id of the file
    val language = requireNotNull(documentEntity.getLanguageId()) { "No language for schema documentation" }

    val bridge = requireNotNull(language.schemaLanguageBridge()) { "No schema language bridge for $language" }

    val ast = (documentEntity.getAst() ?: return "")
      .getActualAst()
      ?.root() ?: return ""

    // getOrDefault(null) turns a failed selection Result into null, so a failure ends quietly with
    // an empty string.
    val topLevelNode = bridge.selectRootAt(ast, offset)
      .getOrDefault(null) ?: return ""

    val leaf = topLevelNode.leafByOffset(offset) ?: return ""

    // A failed description is logged only at debug level and yields an empty string.
    val description = bridge.describe(leaf).getOrElse {
      logger.debug(it)
      return ""
    }

    // The key is the bridge's text for the leaf's parent, falling back to the raw leaf text when
    // the leaf has no parent.
    fun getTextForCaret(): CharSequence {
      return leaf.parent()?.let { bridge.asString(it) } ?: leaf.text
    }

    val key = getTextForCaret()

    if (logger.isTraceEnabled) {
      logger.trace("Schema target key: '$key'")
    }

    // Exceptions are caught per provider, so one failing provider does not stop the later ones
    // from being tried.
    for (provider in providers) {
      try {
        val paths = provider.collectDocumentationPaths(key, description)
        for (path in paths) {
          if (logger.isTraceEnabled) {
            logger.trace("Got path '$path' for '$key'")
          }

          val documentation = lookupDocumentation(path)

          if (documentation != null) {
            if (logger.isTraceEnabled) {
              logger.trace("Path '$path' successfully resolved to '$documentation'")
            }
            return documentation
          }
        }
      }
      catch (e: Exception) {
        if (logger.isErrorEnabled) {
          logger.error(e, "Exception during schema documentation path collection")
        }
      }

    }

    // No provider produced a path that resolved to documentation.
    return ""
  }
}
