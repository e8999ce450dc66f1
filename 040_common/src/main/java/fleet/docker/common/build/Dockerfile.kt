/*
 * Packs a Docker build context directory into a tar archive while redrawing one progress line in
 * place on a terminal sink. The files are collected once, lazily, from the base directory and
 * Dockerfile.
 */
package fleet.docker.common.build

import com.github.dockerjava.api.exception.DockerClientException
import com.intellij.docker.agent.build.ContextFolderArchive
import com.intellij.docker.agent.build.DockerFilesToTransferCollector
import com.intellij.docker.agent.progress.DockerProgressDetailsFormat
import com.intellij.docker.agent.progress.TtySink
import java.io.File
import java.io.IOException
import java.util.UUID

class Dockerfile(val dockerFile: File, val baseDirectory: File) {
  private val filesToTransfer: Set<File> by lazy {
    // listFiles gives null when the path can't be read as a directory, so that case fails before
    // collection.
    if (baseDirectory.listFiles() == null) {
      throw DockerClientException("Failed to read build context directory: ${baseDirectory.absolutePath}")
    }
    DockerFilesToTransferCollector(baseDirectory, dockerFile).collectFiles()
  }

  @Throws(IOException::class)
  fun buildContextFolderArchive(tty: TtySink): ContextFolderArchive {
    val ttyFormat = DockerProgressDetailsFormat("files")
    val total = filesToTransfer.size
    tty.ttyPrintln("Preparing build context archive…")
    tty.ttyPrintln(ttyFormat.toTtyString(0, total))
    val archive = ContextFolderArchive(baseDirectory, UUID.randomUUID().toString())
    archive.createArchiveWith {
      // refresh the progress line roughly every tenth of the files, at most every 25 files
      val batch = (total / 10).coerceAtLeast(1).coerceAtMost(25)
      filesToTransfer.forEachIndexed { idx, nextFile ->
        if (idx % batch == 0) {
          tty.ttyCursorUp(1)
          tty.ttyClearLine()
          tty.ttyPrintln(ttyFormat.toTtyString(idx, total))
        }
        archive.addFileToTar(it, nextFile)
      }
    }
    // The loop never shows the full count, so the line is redrawn once more at total.
    tty.ttyCursorUp(1)
    tty.ttyClearLine()
    tty.ttyPrintln(ttyFormat.toTtyString(total, total))
    tty.ttyPrintln("Done")
    tty.ttyPrintln("")
    return archive
  }
}
