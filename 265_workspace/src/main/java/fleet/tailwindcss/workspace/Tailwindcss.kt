/*
 * Supplies what is needed to start the Tailwind CSS language server: the media types it serves,
 * their LSP language ids, the initialization options, and the launch command. findExecutableArgs
 * reads a host setting and uses a non-empty value as the server path. Otherwise it first writes
 * the bundled server to its installation path. Either way the command ends with "--stdio".
 */
package fleet.tailwindcss.workspace

import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.workspace.document.MediaType
import fleet.api.writeFile
import fleet.common.settings.querySettingKeyOnHost
import fleet.common.topology.Filesystem
import fleet.tailwindcss.common.languageServerPathSettingKey
import fleet.util.logging.KLoggers
import fleet.workspace.lsp.languageServerInstallationPath

/**
 * The logger is created lazily, on first use.
 */
private val logger by lazy { KLoggers.logger(TailwindCssWorkspacePlugin::class) }

internal val mediaTypes = listOf(
  MediaType("text", "html"),
  MediaType("text", "svelte"),
  MediaType("text", "vue"),
  MediaType("text", "javascript"),
  MediaType("text", "jsx"),
  MediaType("text", "ts"),
  MediaType("text", "tsx"),
  MediaType("text", "css"),
  MediaType("text", "sass"),
  MediaType("text", "scss"),
  MediaType("text", "less")
)

/**
 * Only ts, jsx and tsx are renamed; any other subtype, such as "vue" or "css", is returned as the
 * language id unchanged.
 */
internal fun mapLanguageId(mediaType: MediaType): String =
  when (mediaType.subType) {
    "ts" -> "typescript"
    "jsx" -> "javascriptreact"
    "tsx" -> "typescriptreact"
    else -> mediaType.subType
  }

/**
 * includeLanguages tells the server to treat template languages such as jinja or razor as html,
 * and tmpl as gohtml.
 */
internal fun createInitializationOptions(): Map<String, Any> = mapOf(
  "editor" to mapOf(
    "tabSize" to 4
  ),
  "tailwindCSS" to mapOf(
    "emmetCompletions" to false,
    "includeLanguages" to mapOf(
      "ftl" to "html",
      "jinja" to "html",
      "jinja2" to "html",
      "smarty" to "html",
      "tmpl" to "gohtml",
      "cshtml" to "html",
      "vbhtml" to "html",
      "razor" to "html"
    ),
    "files" to mapOf(
      "exclude" to listOf("**/.git/**", "**/node_modules/**", "**/.hg/**", "**/.svn/**")
    ),
    "classAttributes" to listOf("class", "className", "ngClass"),
    "emmetCompletions" to false,
    "suggestions" to true,
    "hovers" to true,
    "codeActions" to true,
    "colorDecorators" to true,
    "validate" to true,
    "experimental" to mapOf(
      "configFile" to null,
      "classRegex" to emptyList<String>()
    ),
    "lint" to mapOf(
      "cssConflict" to "warning",
      "invalidApply" to "error",
      "invalidScreen" to "error",
      "invalidVariant" to "error",
      "invalidConfigPath" to "error",
      "invalidTailwindDirective" to "error",
      "recommendedVariantOrder" to "warning"
    ),
    "showPixelEquivalents" to true,
    "rootFontSize" to 16
  )
)

internal suspend fun findExecutableArgs(fs: Filesystem): List<String> {
  // The cast requires the setting value to be a String; an empty string selects the bundled
  // server.
  val customPath = querySettingKeyOnHost(fs.hostId, languageServerPathSettingKey) as String
  val lspServerPath = if (customPath.isNotEmpty()) {
    if (logger.isDebugEnabled) {
      logger.debug("Using custom tailwindcss server path: $customPath")
    }
    customPath
  }
  else {
    // This path rewrites the bundled server each time arguments are requested.
    installLanguageServer(fs).joinToString()
  }

  return listOf(lspServerPath, "--stdio")
}

// Copies the language server bundled with the plugin to its installation path on the filesystem.
private suspend fun installLanguageServer(fs: Filesystem): ProtocolPath {
  val fsApi = fs.fs
  val path = languageServerInstallationPath(fsApi, "tailwindcss-language-server")

  // A missing resource fails with IllegalStateException through error.
  val resource = TailwindCssWorkspacePlugin::class.java.getResourceAsStream("/tailwindcss/tailwindcss-language-server")
    ?: error("tailwindcss-language-server resource not found in plugin")
  // use closes the resource stream once its bytes are read.
  fsApi.writeFile(path, resource.use { it.readBytes() }, null, OpenMode.Create)

  return path
}
