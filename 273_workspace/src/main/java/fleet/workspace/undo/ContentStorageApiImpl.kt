/*
 * Stores blob bytes as files named by run id and a random id in a lazily created directory, and
 * keeps file lists in memory. createBlob writes the file and returns a handle with hash, charset
 * and sequence number, which readString and readBlob use to find the file again. readFileHistory
 * returns one file's entries from the recorded lists, newest first, and cleanupFiles deletes blobs
 * from other runs.
 */
package fleet.workspace.undo

import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.fileHash
import fleet.api.toJavaCharsetOrDefault
import fleet.api.workspace.document.ContentStorageApi
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import fleet.util.UID
import fleet.util.getAndIncrement
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name

internal class ContentStorageApiImpl(path: Path, private val runId: UID) : ContentStorageApi {
  companion object {
    suspend fun cleanupFiles(path: Path, runId: UID) {
      withContext(Dispatchers.IO) {
        try {
          // Keeps only regular files, not symlinks, whose names lack this run's prefix, so the
          // current run's blobs survive; a missing directory is ignored.
          path.listDirectoryEntries("*.blob").filter { Files.isRegularFile(it, LinkOption.NOFOLLOW_LINKS) }.filter { !it.name.startsWith("$runId.") }.forEach(Files::deleteIfExists)
        }
        catch (_: java.nio.file.NoSuchFileException) {
          // ignore
        }
      }
    }
  }

  /**
   * The directory is created on first use, not at construction.
   */
  private val path = lazy {
    Files.createDirectories(path)
  }

  private fun blobFile(path: Path, id: UID): Path {
    return path.resolve("$runId.$id.blob")
  }

  override suspend fun createBlob(blob: Blob, charset: DetectedCharset?): ContentStorageApi.BlobObjectHandle {
    val id = UID.random()
    runInterruptible(Dispatchers.IO) {
      val folder = path.value
      // Held in a lambda so the retry repeats the same write.
      val write = { Files.write(blobFile(folder, id), blob.bytes) }
      try {
        write()
      }
      catch (_: java.nio.file.NoSuchFileException) {
        Files.createDirectories(folder) // the directory is gone; recreate it and retry
        write()
      }
    }
    // A null charset becomes Binary, which readString rejects; the counter numbers handles 0, 1, 2
    // and so on.
    return ContentStorageApi.BlobObjectHandle(id, blob.bytes.fileHash(), charset ?: DetectedCharset.Binary, counter.getAndIncrement())
  }

  override suspend fun readString(handle: ContentStorageApi.BlobObjectHandle): String {
    val bytes = runInterruptible(Dispatchers.IO) {
      Files.readAllBytes(blobFile(path.value, handle.id))
    }
    check(handle.charset != DetectedCharset.Binary) { "Can't transfor blob ${handle.id} to string. It's binary" }
    return bytes.toString(toJavaCharsetOrDefault(handle.charset))
  }

  override suspend fun readBlob(handle: ContentStorageApi.BlobObjectHandle): Blob =
    runInterruptible(Dispatchers.IO) {
      Blob(Files.readAllBytes(blobFile(path.value, handle.id)))
    }

  /**
   * Kept in memory only, and guarded by locking the list itself in both the writer and the reader.
   */
  private val commits = mutableListOf<Pair<ContentStorageApi.CommitObjectHandle, Map<FileAddress, ContentStorageApi.FileListEntry>>>()

  private val counter = AtomicRef(0L)

  override suspend fun createFileList(files: List<ContentStorageApi.FileListEntry>): ContentStorageApi.CommitObjectHandle {
    val newCommit = ContentStorageApi.CommitObjectHandle(UID.random())
    synchronized(commits) { commits.add(newCommit to files.associateBy { it.fileAddress }) }
    return newCommit
  }

  override suspend fun readFileHistory(file: FileAddress): Flow<ContentStorageApi.FileListEntry> {
    // Commits lacking the file are skipped: commits A(f), B(g), C(f) yield C's entry, then A's.
    return synchronized(commits) { commits.asReversed().mapNotNull { (handle, files) -> files[file] } }.asFlow()
  }
}
