// Stand-in for the docker agent's build context archive: a tar of build folder files, kept in a temporary file.
package com.intellij.docker.agent.build

import com.intellij.docker.agent.progress.TtySink
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ContextFolderArchive(val baseDirectory: File, val name: String) {
  val archiveFile: File = File.createTempFile("docker-context-$name", ".tar").also { it.deleteOnExit() }

  /** Writes the archive: [block] adds the files with [addFileToTar]; the end of the archive is written after it. */
  fun createArchiveWith(block: (TarWriter) -> Unit) {
    archiveFile.outputStream().buffered().use { out ->
      val writer = TarWriter(out)
      block(writer)
      writer.finish()
    }
  }

  /** Adds [file] under its path relative to the base folder. */
  fun addFileToTar(writer: TarWriter, file: File) {
    val entryName = file.absoluteFile.relativeTo(baseDirectory.absoluteFile).invariantSeparatorsPath
    writer.addFile(entryName, file)
  }

  /** The archive to send; it is deleted when the stream is closed. */
  fun createInputStream(tty: TtySink): InputStream {
    tty.ttyPrintln("Sending build context (${archiveFile.length()} bytes)")
    return object : FileInputStream(archiveFile) {
      override fun close() {
        super.close()
        archiveFile.delete()
      }
    }
  }
}

/** Writes a POSIX (ustar) tar archive of regular files. */
class TarWriter(private val out: OutputStream) {
  fun addFile(entryName: String, file: File) {
    val size = file.length()
    out.write(header(entryName, size, file.lastModified() / 1000, if (file.canExecute()) "755" else "644"))
    file.inputStream().use { it.copyTo(out) }
    val padding = ((BLOCK - size % BLOCK) % BLOCK).toInt()
    out.write(ByteArray(padding))
  }

  /** Writes the two empty blocks that end an archive. */
  fun finish() {
    out.write(ByteArray(2 * BLOCK))
    out.flush()
  }

  private fun header(entryName: String, size: Long, mtime: Long, mode: String): ByteArray {
    val bytes = entryName.toByteArray(Charsets.UTF_8)
    var prefix = ByteArray(0)
    var name = bytes
    if (bytes.size > 100) {
      // split at a '/' so that the name fits 100 bytes and the prefix 155
      val cut = (0 until bytes.size).lastOrNull { bytes[it] == '/'.code.toByte() && bytes.size - it - 1 <= 100 && it <= 155 }
        ?: throw IOException("Path too long for a tar entry: $entryName")
      prefix = bytes.copyOfRange(0, cut)
      name = bytes.copyOfRange(cut + 1, bytes.size)
    }
    val h = ByteArray(BLOCK)
    fun put(offset: Int, value: ByteArray) = value.copyInto(h, offset)
    fun octal(offset: Int, length: Int, value: Long) = put(offset, value.toString(8).padStart(length - 1, '0').toByteArray(Charsets.US_ASCII))
    put(0, name)
    put(100, "0000$mode".toByteArray(Charsets.US_ASCII))
    octal(108, 8, 0)
    octal(116, 8, 0)
    octal(124, 12, size)
    octal(136, 12, mtime)
    put(148, "        ".toByteArray(Charsets.US_ASCII))
    h[156] = '0'.code.toByte()
    put(257, "ustar".toByteArray(Charsets.US_ASCII))
    put(263, "00".toByteArray(Charsets.US_ASCII))
    put(345, prefix)
    val checksum = h.sumOf { it.toLong() and 0xff }
    put(148, (checksum.toString(8).padStart(6, '0') + "\u0000 ").toByteArray(Charsets.US_ASCII))
    return h
  }

  private companion object {
    const val BLOCK = 512
  }
}
