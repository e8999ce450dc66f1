// Stand-in for the AI platform's file providers over java.io.File.
package ai.grazie.code.files.jvm

import ai.grazie.code.files.model.FileMetadata
import ai.grazie.code.files.model.FileSystemProvider
import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import java.io.File

object JVMFileSystemProvider {
  object Serialization : FileSystemProvider.Serialization<File> {
    override fun fromAbsoluteString(path: String): File = File(path)
    override fun fromRelativeString(base: File, path: String): File = File(base, path)
    override fun toPathString(path: File): String = path.path
  }

  object Read : FileSystemProvider.Read<File>, FileSystemProvider.Serialization<File> by Serialization {
    override suspend fun read(path: File): ByteArray = path.readBytes()
    override suspend fun name(path: File): String = path.name
    override suspend fun extension(path: File): String? = path.extension.ifEmpty { null }
    override suspend fun size(path: File): Long = path.length()
  }

  object Select : FileSystemProvider.Select<File>, FileSystemProvider.Serialization<File> by Serialization {
    override suspend fun metadata(path: File): FileMetadata =
      FileMetadata(if (path.isDirectory) FileMetadata.FileType.Directory else FileMetadata.FileType.File)
    override suspend fun list(path: File): List<File> = path.listFiles()?.sortedBy { it.name }.orEmpty()
    override suspend fun parent(path: File): File? = path.parentFile
    override suspend fun relative(root: File, path: File): File = path.relativeTo(root)
  }
}

/** Language by file extension. */
object JVMLanguageProvider : LanguageProvider<File> {
  override suspend fun language(path: File): Language = languageOf(path.extension)

  /** The language of the files with [extension]. */
  fun languageOf(extension: String): Language = when (extension.lowercase()) {
    "kt", "kts" -> Language.Kotlin
    "java" -> Language.Java
    "py" -> Language.Python
    "tf", "hcl" -> Language.HCL
    else -> Language.Unknown
  }
}
