/*
 * Builds and holds the TextMate model used by the frontend. The loader reads built-in bundles
 * listed in a resource index, then bundles from extension-point loaders, then extra bundle
 * directories. All of them are registered into one shared syntax table, one set of registries and
 * one scope-to-grammar map. Comment tokens are derived last, per registered scope, from the shell
 * variables gathered from every bundle. The resulting data class also maps scope names to media
 * types and language display names.
 */
package fleet.plugins.textmate.frontend

import org.jetbrains.plugins.textmate.bundles.TextMateGrammar
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.preferences.ShellVariablesRegistry
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTable
import com.intellij.util.containers.Interner
import fleet.api.workspace.document.LanguageId
import fleet.util.logging.KLogger
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import kotlin.io.path.invariantSeparatorsPathString
import kotlin.text.Charsets
import org.jetbrains.plugins.textmate.bundles.BundleType
import org.jetbrains.plugins.textmate.bundles.TextMateBundleReader
import org.jetbrains.plugins.textmate.bundles.readVSCBundle
import org.jetbrains.plugins.textmate.language.preferences.Preferences
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistryImpl
import org.jetbrains.plugins.textmate.language.preferences.ShellVariablesRegistryImpl
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistryImpl
import org.jetbrains.plugins.textmate.language.preferences.TextMateShellVariable
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope
import org.jetbrains.plugins.textmate.plist.Plist

data class TextMateModel(
    val syntaxTable: TextMateSyntaxTable,
    val preferencesRegistry: PreferencesRegistry,
    val shellVariablesRegistry: ShellVariablesRegistry,
    val snippetsRegistry: SnippetsRegistry,
    val scopeToFileNameMatchers: Map<CharSequence, List<TextMateGrammar>>,

    val commentTokensPerLanguage: Map<CharSequence, CommentInformation>,
) {

    /**
     * Returns the media-type id for a root scope, or null for any scope not listed. Four scopes
     * also depend on the grammar's override name: "source.yaml" gives "compose-yaml" only for
     * override "Compose" and null for unknown overrides, while "source.hcl" falls back to "hcl"
     * for any override that is not one of the two Terraform names.
     */
    internal fun scopeToMediaType(scopeName: CharSequence, grammar: TextMateGrammar): String? = when (scopeName) {
        "text.html.markdown.jsx" -> "mdx"
        "text.html.cshtml" -> "razor"
        "source.shaderlab" -> "shaderlab"
        "source.dockerfile" -> "dockerfile"
        "source.go" -> "go"
        "source.python" -> "python"
        "source.css" -> "css"
        "source.clojure" -> "clj"
        "source.css.less" -> "less"
        "source.dart" -> "dart"
        "source.erlang" -> "erl"
        "text.tex" -> "tex"
        "text.tex.latex" -> "latex"
        "text.bibtex" -> "bibtex"
        "source.css.scss" -> "scss"
        "source.perl" -> "perl"
        "source.perl.6" -> "perl6"
        "source.rust" -> "rust"
        "source.viml" -> "viml"
        "text.pug" -> "pug"
        "source.fsharp" -> "fsharp"
        "source.r" -> "r"
        "source.java" -> "java"
        "source.diff" -> "diff"
        "text.html.derivative" -> "html"
        "source.php" -> "php"
        "text.html.php" -> "php"
        "source.lua" -> "lua"
        "text.xml" -> "xml"
        "text.xml.xsl" -> "xsl"
        "source.asp.vb.net" -> "asp"
        "source.powershell" -> "ps1"
        "source.ts" -> "ts"
        "source.tsx" -> "tsx"
        "source.ini" -> when (grammar.overrideName) {
            "Properties" -> "prop"
            "Ini" -> "ini"
            else -> null
        }
        "source.json" -> "json"
        "source.json.comments" -> "json-with-comments"
        "source.ignore" -> "gitignore"
        "text.html.handlebars" -> "handlebars"
        "source.cmake" -> "cmake"
        "source.cmakecache" -> "cmake-cache"
        "source.c" -> "c"
        "source.cpp.embedded.macro" -> "cpp"
        "source.cpp" -> "cpp"
        "source.cuda-cpp" -> "cuda"
        "source.swift" -> "swift"
        "source.makefile" -> "makefile"
        "source.shell" -> "shell"
        "text.html.markdown" -> "x-markdown"
        "source.yaml" -> when (grammar.overrideName) {
            "YAML" -> "yaml"
            "Compose" -> "compose-yaml"
            else -> null
        }
        "text.log" -> "log"
        "source.cs" -> "csharp"
        "source.julia" -> "julia"
        "source.batchfile" -> "bat"
        "source.groovy" -> "groovy"
        "source.coffee" -> "coffeescript"
        "source.js.jsx" -> "jsx"
        "source.js" -> "javascript"
        "source.hlsl" -> "hlsl"
        "source.rst" -> "rst"
        "source.objc" -> "objc"
        "source.objcpp" -> "objcpp"
        "source.ruby" -> "ruby"
        "text.searchResult" -> "searchResult"
        "text.html.jsp" -> "jsp"
        "source.sql" -> "sql"
        "text.html.twig" -> "twig"
        "text.git-commit" -> "commit"
        "text.git-rebase" -> "rebase"
        "source.hcl.terraform" -> when (grammar.overrideName) {
            "Terraform" -> "terraform"
            // A Terraform-scoped grammar with no override name at all is treated as the variables
            // flavour.
            null -> "terraform-vars"
            else -> null
        }
        "source.hcl" -> when (grammar.overrideName) {
            "Terraform Stack" -> "terraform-stack"
            "Terraform Deployment" -> "terraform-deploy"
            else -> "hcl"
        }

        else -> null
    }

    companion object {
        /**
         * Scope names kept as plain strings; lookups against this set compare by string equality.
         */
        internal val scopesToIgnore = setOf(
            "source.regexp.python",
            "text.tex.markdown_latex_combined",
            "source.cpp.embedded.latex",
            "source.sassdoc",
            "text.html.basic",
            "documentation.injection.ts",
            "documentation.injection.js.jsx",
            "source.c.platform",
            "text.html.markdown.math",
            "markdown.math.block",
            "markdown.math.inline",
            "source.js.regexp",
            "markdown.bicep.codeblock",
            "text.searchResult",
            "source.json.comments.snippets",
        )

        /**
         * Only the five listed raw names are renamed, for example "vim" becomes "Vim Script";
         * every other name is returned unchanged.
         */
        internal fun presentableLanguageName(languageName: String): String {
            return when (languageName) {
                "Compose" -> "Docker Compose"
                "vim" -> "Vim Script"
                "terraform-vars" -> "Terraform Variables"
                "HTML (Twig)" -> "Twig"
                "Docker" -> "Dockerfile"
                else -> languageName
            }
        }

        fun actualModel(): TmHolderEntity? = TmHolderEntity.singleOrNull()
    }
}

/**
 * The logger is created on first access by the closure object, not when the file is loaded.
 */
val logger: KLogger by lazy(TextMateModelLoggerClosure2)

/**
 * Prefixes the sequence with "textmate:", so "source.go" becomes the id "textmate:source.go".
 */
fun CharSequence.asLanguage(): LanguageId = LanguageId("textmate:$this")

/**
 * Bundles are loaded in a fixed order: built-ins, then extension-point loaders, then extra
 * directories. Grammars for the same scope therefore end up listed in that order. A failure in one
 * bundle is logged and skipped. An IOException escaping the try still returns a model with
 * whatever was registered up to that point.
 */
fun loadTextMateModel(
  resourceLoadersEps: List<Pair<String, (String) -> InputStream?>>,
  extraTmDirs: List<Path>,
): TextMateModel {
  // Insertion order is kept, so several grammars registered for one scope accumulate in load
  // order.
  val scopeNameToFileNameMatchers = LinkedHashMap<CharSequence, MutableList<TextMateGrammar>>()
  // Values may be null for scopes without comment variables; those entries are dropped when the
  // model is built.
  val textMateLanguageToCommentInfo = LinkedHashMap<CharSequence, CommentInformation?>()
  val snippetsRegistry = SnippetsRegistryImpl()
  val preferencesRegistry = PreferencesRegistryImpl()
  val shellVariablesRegistry = ShellVariablesRegistryImpl()
  val syntaxTable = TextMateSyntaxTable()

  // One weak interner is shared by every bundle, so equal scope names from different bundles
  // collapse to a single instance.
  val interner: Interner<CharSequence> = Interner.createWeakInterner()

  // Holds wall-clock milliseconds, the unit used for the elapsed time below.
  val startTimeInNs = System.currentTimeMillis()

  try {
    val bundlesPath = Path.of("fleet/plugins/textmate/frontend/bundles")

    val module = TextMateModel::class.java.module

    // Resource names need '/' separators, hence the invariant path string. A missing index throws
    // IllegalArgumentException, which is not caught by the IOException handler.
    val builtinBundles = requireNotNull(module.getResourceAsStream(bundlesPath.resolve("bundles.txt").invariantSeparatorsPathString)) {
      "Cannot read list of builtin bundles from `$bundlesPath/bundles.txt`"
    }
    // Each line of the index names one bundle directory under bundlesPath; forEachLine closes the
    // reader when done.
    builtinBundles.reader(Charsets.UTF_8).forEachLine { bundleName ->
      if (logger.isDebugEnabled) {
        logger.debug("Reading built-in textmate bundle `$bundleName`")
      }
      val bundlePath = bundlesPath.resolve(bundleName)
      // The loader resolves each file a bundle references relative to this bundle's resource
      // directory inside the module.
      val resourceLoader = TextMateModelLoadTextMateModelElapsedTimeResourceLoaderClosure1x1x1(bundlePath, module, bundleName)
      loadBundle(interner,
                 syntaxTable,
                 scopeNameToFileNameMatchers,
                 preferencesRegistry,
                 shellVariablesRegistry,
                 snippetsRegistry,
                 resourceLoader,
                 bundleName)
    }

    // Extension-point bundles come after the built-ins, so their grammars are appended behind
    // built-in ones for a shared scope.
    resourceLoadersEps.forEach { (bundleName, resourceLoader) ->
      loadBundle(interner,
                 syntaxTable,
                 scopeNameToFileNameMatchers,
                 preferencesRegistry,
                 shellVariablesRegistry,
                 snippetsRegistry,
                 resourceLoader,
                 bundleName)
    }

    extraTmDirs.forEach { bundleDirPath: Path ->
      if (logger.isInfoEnabled) {
        logger.info("Loading extra textmate bundle: $bundleDirPath")
      }

      // Each directory is guarded separately, so one unreadable bundle does not stop the rest. An
      // undetected bundle type yields null and registers nothing.
      runCatching {
        readBundle(bundleDirPath)?.registerBundle(interner,
                                                  syntaxTable,
                                                  scopeNameToFileNameMatchers,
                                                  preferencesRegistry,
                                                  shellVariablesRegistry,
                                                  snippetsRegistry)
      }.onFailure {
        if (logger.isWarnEnabled) {
          logger.warn(it, "Couldn't load bundle from ${bundleDirPath}")
        }
      }
    }

    // Runs only after every bundle is registered, so comment variables defined in any bundle are
    // visible for every scope key.
    textMateLanguageToCommentInfo.putAll(scopeNameToFileNameMatchers.mapValues {
      retrieveCommentInfo(it.key, shellVariablesRegistry)
    })
  }
  catch (e: IOException) {
    if (logger.isErrorEnabled) {
      logger.error(e, "Cannot list textmate bundles directory: ")
    }
  }

  val elapsed = System.currentTimeMillis() - startTimeInNs
  if (logger.isDebugEnabled) {
    logger.debug("TextMate grammars are loaded in ${elapsed}ms")
  }

  // The comment map is rebuilt without the null entries, so it holds only scopes that define some
  // comment token.
  return TextMateModel(
    syntaxTable,
    preferencesRegistry,
    shellVariablesRegistry,
    snippetsRegistry,
    scopeNameToFileNameMatchers,
    buildMap { textMateLanguageToCommentInfo.forEach { (k, v) -> if (v != null) put(k, v) } })
}

/**
 * Registers grammars first, then preferences with their shell variables, then snippets. Everything
 * goes into the shared structures passed in by the loader.
 */
private fun TextMateBundleReader.registerBundle(
  interner: Interner<CharSequence>,
  syntaxTable: TextMateSyntaxTable,
  scopeNameToFileNameMatchers: MutableMap<CharSequence, MutableList<TextMateGrammar>>,
  preferencesRegistry: PreferencesRegistryImpl,
  shellVariablesRegistry: ShellVariablesRegistryImpl,
  snippetsRegistry: SnippetsRegistryImpl,
) {
  if (logger.isDebugEnabled) {
    logger.debug("Registering TextMate bundle `${this.bundleName}`")
  }

  val grammars = readGrammars()
  grammars.forEach { grammar: TextMateGrammar ->
    val rootScopeName: CharSequence? = syntaxTable.loadSyntax(grammar.plist.value as Plist, interner)

    val explicitlyOverridden: CharSequence? = grammar.overrideScopeName

    // An explicit override scope wins over the grammar's own root scope. A grammar with neither is
    // skipped, although its syntax has already been loaded into the table.
    val desiredScopeName: CharSequence = when {
      explicitlyOverridden != null -> explicitlyOverridden
      rootScopeName != null -> rootScopeName
      else -> return@forEach // unknown grammar scope
    }

    // Duplicate scopes are allowed; each grammar is appended to that scope's list.
    scopeNameToFileNameMatchers.getOrPut(desiredScopeName) { ArrayList() }.add(grammar)
  }

  val preferences = readPreferences()
  preferences.forEach { preference ->
    val scopeName = interner.intern(preference.scopeName)
    // Rebuilt so that the stored preferences carry the interned scope name; all other fields are
    // copied as read.
    val preferences = Preferences(scopeName,
                                  preference.highlightingPairs,
                                  preference.smartTypingPairs,
                                  preference.surroundingPairs,
                                  preference.autoCloseBefore,
                                  preference.indentationRules,
                                  preference.onEnterRules)
    preferencesRegistry.addPreferences(preferences)
    // These variables later supply TM_COMMENT_START/END values to retrieveCommentInfo.
    preference.variables.forEach { variable ->
      shellVariablesRegistry.addVariable(variable)
    }
  }

  val snippets = readSnippets()
  snippets.forEach { snippet ->
    snippetsRegistry.register(snippet)
  }

}

/**
 * Picks a reader from the detected bundle type; an undefined type returns null so the caller
 * registers nothing.
 */
private fun readBundle(bundleDirPath: Path): TextMateBundleReader? {
  return when (BundleType.detectBundleType(bundleDirPath)) {
    BundleType.TEXTMATE -> org.jetbrains.plugins.textmate.bundles.readTextMateBundle(bundleDirPath)
    BundleType.SUBLIME -> org.jetbrains.plugins.textmate.bundles.readSublimeBundle(bundleDirPath)
    BundleType.VSCODE -> {
      // File reads are resolved against the bundle directory. A missing file is logged without a
      // stack trace, any other failure is logged with it, and both cases return null to the
      // reader.
      readVSCBundle(resourceLoader = { path: String ->
        runCatching { Files.newInputStream(bundleDirPath.resolve(path))
        }.onFailure { throwable ->
          if (throwable is NoSuchFileException) {
            if (logger.isWarnEnabled) {
              logger.warn("Cannot find referenced file `$path` in `$bundleDirPath`")
            }
          }
          else {
            if (logger.isWarnEnabled) {
              logger.warn(throwable, "Cannot read referenced file `$path` in `$bundleDirPath`")
            }
          }
        }.getOrNull()
      })
    }
    BundleType.UNDEFINED -> null
  }
}

private fun retrieveCommentInfo(textMateScopeName: CharSequence, shellVariablesRegistry: ShellVariablesRegistry): CommentInformation? {
  val scope = TextMateScope(textMateScopeName, null)
  var lineComment: TextMateShellVariable? = null
  var blockComment: Pair<TextMateShellVariable, TextMateShellVariable>? = null
  // Index 1 uses the bare variable names; later indices add the "_N" suffix.
  var index = 1
  while (blockComment == null || lineComment == null) {
    val suffix = if (index > 1) "_$index" else ""
    val commentStart = shellVariablesRegistry.getVariableValue("TM_COMMENT_START$suffix", scope)
    val commentEnd = shellVariablesRegistry.getVariableValue("TM_COMMENT_END$suffix", scope)
    index++
    if (commentStart == null) break
    // Only the first qualifying line comment is kept, even if later indices also lack an end.
    if ((commentEnd == null || commentEnd.scopeName != commentStart.scopeName)) {
      if (lineComment == null) {
        lineComment = commentStart
      }
    }
    if (commentEnd != null && commentEnd.scopeName == commentStart.scopeName && blockComment == null) {
      blockComment = commentStart to commentEnd
    }
  }
  // Returns null only when neither kind was found; otherwise either field may still be null.
  if (lineComment == null && blockComment == null) return null
  return CommentInformation(
    line = lineComment?.let {
      // The token type is derived from the scope that defined the variable, tagged "line" or
      // "block".
      LineCommentInfo(tokenType = TMElementType.originalComment(it.scopeName, "line"),
                      prefix = it.value)
    },
    block = blockComment?.let {
      BlockCommentInfo(tokenType = TMElementType.originalComment(it.first.scopeName, "block")
        , prefix = it.first.value,
                       suffix = it.second.value)
    }
  )
}

/**
 * Reads one VSCode-format bundle through the given loader and registers it. A null bundle is
 * logged as a warning. Any exception is logged as an error and not rethrown, so the caller
 * continues with the next bundle.
 */
private fun loadBundle(
  interner: Interner<CharSequence>,
  syntaxTable: TextMateSyntaxTable,
  scopeNameToFileNameMatchers: MutableMap<CharSequence, MutableList<TextMateGrammar>>,
  preferencesRegistry: PreferencesRegistryImpl,
  shellVariablesRegistry: ShellVariablesRegistryImpl,
  snippetsRegistry: SnippetsRegistryImpl,
  resourceLoader: (String) -> InputStream?,
  bundleName: String,
) {
  runCatching {
    val vscBundle = org.jetbrains.plugins.textmate.bundles.readVSCBundle(resourceLoader) ?: run {
      if (logger.isWarnEnabled) {
        logger.warn("Couldn't load built-in textmate bundle `${bundleName}`")
      }
      null
    }
    vscBundle?.registerBundle(
      interner,
      syntaxTable,
      scopeNameToFileNameMatchers,
      preferencesRegistry,
      shellVariablesRegistry,
      snippetsRegistry,
    )
  }.onFailure { throwable ->
    if (logger.isErrorEnabled) {
      // The loader is interpolated through its toString, so the message shows the function object
      // rather than a path.
      logger.error(throwable, "Couldn't load bundle from ${resourceLoader} with bundle name ${bundleName}")
    }
  }
}
