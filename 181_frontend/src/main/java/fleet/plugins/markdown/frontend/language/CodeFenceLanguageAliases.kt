/*
 * Maps a code fence language tag to an editor language. A fixed alias table turns tags such as py
 * or tf into a language name. That name, or the raw tag when no entry matches, is then looked up
 * among the languages currently registered through media type definitions.
 */
package fleet.plugins.markdown.frontend.language

import fleet.api.workspace.document.LanguageId
import fleet.common.language.MediaTypeDefinitionSharedEntity

/**
 * Main and aliases are compared against the lowercased tag, so they only match if written in
 * lowercase; id is the value compared with registered language names.
 */
data class Entry(val id: String, val main: String, val aliases: Set<String>)

private val FenceLanguageAliases: Set<Entry> = setOf(
  Entry("PlainText", "text", setOf("plain")),
  Entry("C/C++", "cpp", setOf("c", "cc", "cxx", "cpp", "c++")),
  Entry("Go", "go", setOf("golang")),
  Entry("HCL", "hcl", setOf("hcl")),
  Entry("ApacheConfig", "apacheconf", setOf("aconf", "apache", "apacheconfig")),
  Entry("Batch", "batch", setOf("bat", "batchfile")),
  Entry("CoffeeScript", "coffeescript", setOf("coffee", "coffee-script")),
  Entry("JS", "javascript", setOf("js", "node")),
  Entry("Markdown", "markdown", setOf("md")),
  Entry("PowerShell", "powershell", setOf("posh", "pwsh")),
  Entry("Python", "python", setOf("python2", "python3", "py")),
  Entry("R", "r", setOf("rlang", "rscript")),
  Entry("Ruby", "ruby", setOf("ruby", "rb")),
  Entry("Yaml", "yaml", setOf("yml")),
  Entry("Kotlin", "kotlin", setOf("kt", "kts")),
  Entry("textmate:source.hcl.terraform:text/terraform", "terraform", setOf("hcl-terraform", "tf")),
  Entry("textmate:source.hcl.terraform:text/terraform-vars", "terraform-vars", setOf("hcl-terraform-vars", "tf-vars", "tfvars")),
  Entry("C#", "csharp", setOf("cs", "c#")),
  Entry("F#", "fsharp", setOf("fs", "f#")),
  Entry("Shell Script", "shell", setOf("shell script", "bash", "zsh", "sh"))
)

fun findLanguageId(name: String): LanguageId? {
  /**
   * An unknown tag falls through unchanged, so rust is still matched directly against registered
   * names.
   */
  val resolved = findLanguageName(name) ?: name

  /**
   * The comparison ignores case, so the table id Python matches a registered language named
   * python.
   */
  return collectRegisteredLanguages().find {
    it.name.equals(resolved, ignoreCase = true)
  }
}

fun findLanguageName(name: String): String? {
  val normalized = name.lowercase()

  // Ambiguous matches resolve to no language.
  return FenceLanguageAliases.singleOrNull { entry ->
    normalized == entry.main || entry.aliases.contains(normalized)
  }?.id
}

/**
 * Rebuilt on every call from all media type definitions, skipping definitions without a language
 * id.
 */
private fun collectRegisteredLanguages(): List<LanguageId> {
  return MediaTypeDefinitionSharedEntity.all()
    .mapNotNull { it.languageId }
    .distinct()
}
