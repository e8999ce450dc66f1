package elnovia.windowManagement.extensions

import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.FileManager
import elnovia.windowManagement.api.PropertyKey
import java.nio.file.Path

/** The properties and commands of the file manager. */
object FileManagerPropertyKeys {
  val displayName: PropertyKey<String, FileManager> = PropertyKey("fileManager.displayName")
  /** Shows the folder of a path with the path selected. */
  val revealFile: CommandExecutor.Command<Path, Unit, FileManager> = CommandExecutor.Command("fileManager.revealFile")
  /** Opens a folder in the file manager, or a file in its default program. */
  val openFile: CommandExecutor.Command<Path, Unit, FileManager> = CommandExecutor.Command("fileManager.openFile")
}

/** The name users know the file manager by, e.g. "Finder"; "File Manager" when it does not say. */
val FileManager.displayName: String
  get() = get(FileManagerPropertyKeys.displayName) ?: "File Manager"

fun FileManager.revealFileInManager(path: Path): Result<Unit> = execute(FileManagerPropertyKeys.revealFile, path)

fun FileManager.openFile(path: Path): Result<Unit> = execute(FileManagerPropertyKeys.openFile, path)

@JvmName("revealFileInManagerWith")
fun revealFileInManager(fileManager: FileManager, path: Path): Result<Unit> = fileManager.revealFileInManager(path)

@JvmName("getDisplayNameOf")
fun FileManager.getDisplayName(): String = displayName
