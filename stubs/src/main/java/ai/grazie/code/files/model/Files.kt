// Stand-in for the AI platform's file model: paths, documents, languages and text search, over any path type.
package ai.grazie.code.files.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

/** A programming language by name. */
data class Language(val id: String) {
  override fun toString(): String = id

  companion object {
    @JvmField val Kotlin: Language = Language("Kotlin")
    @JvmField val Java: Language = Language("Java")
    @JvmField val Python: Language = Language("Python")
    @JvmField val HCL: Language = Language("HCL")
    @JvmField val KotlinScript: Language = Language("KotlinScript")
    @JvmField val Unknown: Language = Language("Unknown")
    val kotlin: Language get() = Kotlin
    val java: Language get() = Java
    val python: Language get() = Python
    val hcl: Language get() = HCL
    val unknown: Language get() = Unknown
  }
}

/** A set of languages that a feature supports. */
open class LanguageSet(val languages: Set<Language>) : Set<Language> by languages {
  constructor(vararg languages: Language) : this(languages.toSet())

  companion object {
    /** A set of just [languages]. */
    fun of(vararg languages: Language): LanguageSet = LanguageSet(*languages)
  }

  /** Every language, including ones not named here. */
  object Any : LanguageSet(emptySet()) {
    override fun contains(element: Language): Boolean = true
  }

  object Completion {
    object Jet {
      @JvmField val Kotlin: LanguageSet = LanguageSet(Language.Kotlin)
      @JvmField val Java: LanguageSet = LanguageSet(Language.Java)
      @JvmField val Python: LanguageSet = LanguageSet(Language.Python)
      @JvmField val HCL: LanguageSet = LanguageSet(Language.HCL)
      @JvmField val All: LanguageSet = LanguageSet(Language.Kotlin, Language.Java, Language.Python, Language.HCL)
      @JvmField val CPP: LanguageSet = LanguageSet(Language("C/C++"))
      @JvmField val CSS: LanguageSet = LanguageSet(Language("CSS"))
      @JvmField val CSharp: LanguageSet = LanguageSet(Language("C#"))
      @JvmField val Go: LanguageSet = LanguageSet(Language("Go"))
      @JvmField val Groovy: LanguageSet = LanguageSet(Language("Groovy"))
      @JvmField val HTML: LanguageSet = LanguageSet(Language("HTML"))
      @JvmField val JSON: LanguageSet = LanguageSet(Language("JSON"))
      @JvmField val JavaScript: LanguageSet = LanguageSet(Language("JavaScript"))
      @JvmField val Jupyter: LanguageSet = LanguageSet(Language("Jupyter"))
      @JvmField val Markdown: LanguageSet = LanguageSet(Language("Markdown"))
      @JvmField val PHP: LanguageSet = LanguageSet(Language("PHP"))
      @JvmField val Ruby: LanguageSet = LanguageSet(Language("Ruby"))
      @JvmField val Rust: LanguageSet = LanguageSet(Language("Rust"))
      @JvmField val Scala: LanguageSet = LanguageSet(Language("Scala"))
      @JvmField val Shell: LanguageSet = LanguageSet(Language("Shell"))
      @JvmField val Swift: LanguageSet = LanguageSet(Language("Swift"))
      @JvmField val TOML: LanguageSet = LanguageSet(Language("TOML"))
      @JvmField val TypeScript: LanguageSet = LanguageSet(Language("TypeScript"))
      @JvmField val XML: LanguageSet = LanguageSet(Language("XML"))
      @JvmField val YAML: LanguageSet = LanguageSet(Language("YAML"))
      val kotlin: LanguageSet get() = Kotlin
      val java: LanguageSet get() = Java
      val python: LanguageSet get() = Python
      val hcl: LanguageSet get() = HCL
      val all: LanguageSet get() = All
    }
  }
}

interface LanguageProvider<Path> {
  suspend fun language(path: Path): Language
}

interface DocumentProvider<Path, Document> {
  suspend fun document(path: Path): Document?
  suspend fun text(document: Document): CharSequence?
}

/** The text of the document at [path], or null without one. */
suspend fun <Path, Document> DocumentProvider<Path, Document>.charsByPath(path: Path): CharSequence? =
  document(path)?.let { text(it) }

object Documents {
  suspend fun <Path, Document> charsByPath(documentProvider: DocumentProvider<Path, Document>, path: Path): CharSequence? =
    documentProvider.charsByPath(path)

  suspend fun <Path, Document> textByPath(documentProvider: DocumentProvider<Path, Document>, path: Path): String? =
    documentProvider.charsByPath(path)?.toString()
}

data class FileMetadata(val type: FileType) {
  enum class FileType { File, Directory }

  val isDirectory: Boolean get() = type == FileType.Directory
}

sealed class FileSystemItem<Path> {
  abstract val path: Path

  data class File<Path>(override val path: Path) : FileSystemItem<Path>()
  data class Directory<Path>(override val path: Path) : FileSystemItem<Path>()
}

interface FileSystemProvider<Path> {
  interface Serialization<Path> {
    fun fromAbsoluteString(path: String): Path
    fun fromRelativeString(base: Path, path: String): Path
    fun toPathString(path: Path): String
  }

  interface Read<Path> : Serialization<Path> {
    suspend fun read(path: Path): ByteArray
    suspend fun name(path: Path): String
    suspend fun extension(path: Path): String?
    suspend fun size(path: Path): Long
  }

  interface Select<Path> : Serialization<Path> {
    suspend fun metadata(path: Path): FileMetadata
    suspend fun list(path: Path): List<Path>
    suspend fun parent(path: Path): Path?
    suspend fun relative(root: Path, path: Path): Path

    /** Files and directories directly inside [path]; nothing when it is no directory. */
    fun childrenIfDir(path: Path): Flow<FileSystemItem<Path>> = flow {
      if (!metadata(path).isDirectory) return@flow
      for (child in list(path)) {
        emit(if (metadata(child).isDirectory) FileSystemItem.Directory(child) else FileSystemItem.File(child))
      }
    }
  }
}

/** Names of the directories from the root down to [path]'s own name. */
suspend fun <Path> components(path: Path, select: FileSystemProvider.Select<Path>, read: FileSystemProvider.Read<Path>): List<String> {
  val result = ArrayList<String>()
  var current: Path? = path
  while (current != null) {
    val name = read.name(current)
    if (name.isNotEmpty()) result += name
    current = select.parent(current)
  }
  return result.asReversed()
}

/** One hit of a text search: the file, the line that holds it, and the hit's start and end within that line. */
data class TextMatch<Path>(val path: Path, val lineNumber: Int, val start: Int, val end: Int)

interface TextSearchProvider {
  interface Plain<Path> {
    suspend fun searchIn(path: Path, query: String, recursive: Boolean): Flow<TextMatch<Path>>
    suspend fun searchEverywhere(query: String): Flow<TextMatch<Path>> = emptyFlow()
  }

  interface Regex<Path> {
    suspend fun searchIn(path: Path, regex: kotlin.text.Regex, recursive: Boolean): Flow<TextMatch<Path>>
    suspend fun searchEverywhere(regex: kotlin.text.Regex): Flow<TextMatch<Path>> = emptyFlow()
  }

  companion object {
    /** The paths of the matches, each once. */
    fun <Path> Flow<TextMatch<Path>>.distinctPaths(): Flow<Path> = flow {
      val seen = HashSet<Path>()
      collect { if (seen.add(it.path)) emit(it.path) }
    }
  }
}
