// Stand-in for the platform's read-only zip file.
package com.intellij.util.lang

import java.io.Closeable
import java.nio.file.Path
import java.util.zip.ZipFile

class ImmutableZipFile private constructor(private val zip: ZipFile) : Closeable {
  /** Names of all entries, in the archive's order. */
  val entryNames: List<String> get() = zip.entries().asSequence().map { it.name }.toList()

  fun getData(name: String): ByteArray? = zip.getEntry(name)?.let { e -> zip.getInputStream(e).use { it.readBytes() } }

  fun getResource(name: String): ByteArray? = getData(name)

  /** Calls [consumer] with each entry under directory [dir] whose name [nameFilter] accepts. */
  fun processResources(dir: String, nameFilter: (String) -> Boolean, consumer: (String, java.io.InputStream) -> Unit) {
    val prefix = dir.trim('/').let { if (it.isEmpty()) "" else "$it/" }
    for (e in zip.entries().asSequence()) {
      if (e.isDirectory || !e.name.startsWith(prefix) || !nameFilter(e.name)) continue
      zip.getInputStream(e).use { consumer(e.name, it) }
    }
  }

  override fun close() = zip.close()

  companion object {
    @JvmStatic
    fun load(file: Path): ImmutableZipFile = ImmutableZipFile(ZipFile(file.toFile()))
  }
}
