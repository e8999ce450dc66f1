/*
 * Copies a locally extracted artifact tree into a target location through an FsService, then marks
 * one binary executable. The local tree is walked on the IO dispatcher, and every entry is sorted
 * into a directory list or a file map with its path rebased under the target. All directories are
 * created before any file is written, so every write has an existing parent. Each file is then
 * read fully into memory and written one at a time, and the executable flag is set last.
 */
package fleet.cpp.workspace

import fleet.api.OpenMode
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.writeFileAndUnwrap
import fleet.common.FsService
import fleet.util.logging.logger
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import kotlin.io.path.pathString
import kotlin.io.path.relativeTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

private val logger = logger<ClangdInstaller>()

private suspend fun copyExtractedArtifacts(
    artifactsPath: Path,
    currentArtifactsPath: ProtocolPath,
    fsApi: FsService,
    platform: Platform,
    currentBinaryPath: ProtocolPath
) {
    if (logger.isDebugEnabled) {
        logger.debug("Uploading binary to FSD")
    }
    // A target with no parent skips this step, and an existing parent is left untouched.
    currentArtifactsPath.parent()?.let {
        if (!fsApi.exists(it)) {
            if (logger.isDebugEnabled) {
                logger.debug("Creating parent directory ${it.joinToString()}")
            }
            fsApi.createDirectoryAll(it)
        }
    }
    // Directories are collected separately so they can be created before the files are written
    val directories = mutableListOf<String>()
    val files = hashMapOf<Path, String>()
    // runInterruptible lets cancelling the coroutine interrupt the blocking walk.
    runInterruptible(Dispatchers.IO) {
        Files.walk(artifactsPath).use {
            it.forEach { path ->
                val translatedPath = path.relativeTo(artifactsPath).let {
                    currentArtifactsPath.toNio().resolve(it)
                }
                // With NOFOLLOW_LINKS, a symlink to a directory is treated as a file and its bytes
                // are copied.
                if (Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                    directories += translatedPath.pathString
                } else {
                    files[path] = translatedPath.pathString
                }
            }
        }
    }
    directories.forEach {
        val path = ProtocolPath.of(it, platform.os)
        fsApi.createDirectoryAll(path)
    }
    files.forEach { (path, translatedPath) ->
        val bytes = runInterruptible(Dispatchers.IO) {
            Files.readAllBytes(path)
        }
        fsApi.writeFileAndUnwrap(ProtocolPath.of(translatedPath, platform.os), bytes, mode = OpenMode.Create)
    }
    // This runs only after every file has been written.
    fsApi.setExecutable(currentBinaryPath, true)
}
