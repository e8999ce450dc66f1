package fleet.plugins.textmate.frontend

import org.jetbrains.plugins.textmate.bundles.TextMateGrammar
import org.jetbrains.plugins.textmate.language.preferences.PreferencesRegistry
import org.jetbrains.plugins.textmate.language.preferences.ShellVariablesRegistry
import org.jetbrains.plugins.textmate.language.preferences.SnippetsRegistry
import org.jetbrains.plugins.textmate.language.syntax.TextMateSyntaxTable

/**
 * Snapshot of the TextMate state a frontend needs: syntax table, registries, per-scope grammar
 * matchers and comment tokens per language, all read-only.
 */
data class TextMateModel(
    val syntaxTable: TextMateSyntaxTable,
    val preferencesRegistry: PreferencesRegistry,
    val shellVariablesRegistry: ShellVariablesRegistry,
    val snippetsRegistry: SnippetsRegistry,
    val scopeToFileNameMatchers: Map<CharSequence, List<TextMateGrammar>>,

    val commentTokensPerLanguage: Map<CharSequence, CommentInformation>,
) {

    /**
     * Maps a grammar scope name to a media type; null means no media type is assigned. Scopes
     * shared by several grammars are split on the grammar's overrideName, so the same scope can
     * give different results.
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
            // A terraform grammar with no overrideName maps to the variables media type; any other
            // unknown name gives null.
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

    /**
     * Lookup tables keyed by exact string; matching is case-sensitive and has no prefix fallback.
     */
    companion object {
        /**
         * Scope names excluded from handling. "text.searchResult" appears here even though it also
         * has a media type mapping.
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
         * Turns a raw language name into a display name; names not listed are returned unchanged.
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

        /**
         * Null when there is no single holder entity, so callers must handle the model being
         * absent.
         */
        fun actualModel(): TmHolderEntity? = TmHolderEntity.singleOrNull()
    }
}
