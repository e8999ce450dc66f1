package fleet.frontend.ui.help

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Writes the regular [file] into the zip under the name of the folder [rootPath] followed by the
 * file's path below it; folders add no entry of their own.
 */
internal fun ZipOutputStream.append(rootPath: String, file: File) {
  if (!file.isFile) return
  val root = File(rootPath)
  val relative = file.absoluteFile.relativeTo(root.absoluteFile).invariantSeparatorsPath
  putNextEntry(ZipEntry("${root.name}/$relative"))
  file.inputStream().use { it.copyTo(this) }
  closeEntry()
}

/** Writes every regular file below [directory] into the zip, named as [append] names them. */
internal fun ZipOutputStream.appendDirectory(directory: File) {
  for (file in directory.walkTopDown()) {
    append(directory.absolutePath, file)
  }
}
