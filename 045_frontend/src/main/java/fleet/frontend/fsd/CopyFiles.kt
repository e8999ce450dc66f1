/*
 * Pastes files in two phases: it first plans a flat list of PasteOperation steps, then runs them
 * in order inside one undoable command. For each top-level source, copyFiles picks a target root
 * and walks the source tree with walkTopDown to emit directory-create, file-copy and, for a cut,
 * directory-delete steps. performPasteOperations then runs each step through the fs models and
 * uploadFile, and asks the user how to handle conflicts and errors. Choices such as "apply to all"
 * or "Skip All" persist in local flags across the later steps. The result is the path to reveal,
 * or null when the paste host has no fs service or the user cancels.
 */
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.fileAttributesOrNull
import fleet.api.getOrNull
import fleet.api.isDirectory
import fleet.api.listDirectoryOrNull
import fleet.api.message
import fleet.api.name
import fleet.api.parent
import fleet.api.parents
import fleet.api.startsWith
import fleet.api.workspace.document.UndoApi
import fleet.common.SimpleProgressProvider
import fleet.common.fs.FsUndoableModelContext
import fleet.common.fs.command
import fleet.common.fs.fsService
import fleet.common.undo.service
import fleet.common.update
import fleet.common.withProgress
import fleet.frontend.isOnLocalMachine
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.user.currentUser
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType
import elnovia.ui.core.AlertDialogResult
import elnovia.ui.core.DoNotAsk

/// pastes the supplied source files to the target
/// if wasCutOperation is true, turns the operation into a move of files, also known as a cut
suspend fun copyFiles(
  sourceFiles: List<FileAddress>,
  pasteFileAddress: FileAddress,
  wasCutOperation: Boolean,
  progressText: String = "Pasting files…",
): FileAddress? {
  // With no fs service for the paste host, nothing is planned and no progress is shown.
  val targetFsApi = fsService(pasteFileAddress) ?: return null
  return withProgress(progressText) { progress ->
    progress.update { it.copy(fraction = 0.0) }
    val sourceFilesSet = sourceFiles.toSet()
    // remove files with parents in source for speed increase during moves
    val sourceFilesRoots = sourceFiles.filter { file -> file.parents.none { it in sourceFilesSet } }
    val operations = mutableListOf<PasteOperation>()
    for (sourceRoot in sourceFilesRoots) {
      val sourceRootParent = sourceRoot.parent()
      // Two addresses count as the same host when their host ids match or both are on the local
      // machine.
      val isAtSameHost = sourceRoot.hostId == pasteFileAddress.hostId
                         || (sourceRoot.isOnLocalMachine() && pasteFileAddress.isOnLocalMachine())
      // The target root is chosen as follows. Copying /p/x.txt onto /p/x.txt or onto /p gives a
      // fresh sibling such as /p/x 1.txt. A paste address that is an existing file gives a sibling
      // of that file. Anything else, including a path whose attributes cannot be read, gives a
      // child of the paste address.
      val targetRootForSourceRoot = when {
        // just paste the file in place to the desired location
        !wasCutOperation && sourceRootParent != null && isAtSameHost && (sourceRoot.path == pasteFileAddress.path || sourceRootParent.path == pasteFileAddress.path) -> {
          // If listing fails, the known-name set is empty, so the first candidate "name 1" is
          // used.
          val existingFiles =
            (targetFsApi as FsApi).listDirectoryOrNull(sourceRootParent.path, false, false)?.map { it.name }?.toSet() ?: setOf()
          FileAddress(pasteFileAddress.hostId, sourceRootParent.path.child(uniqueFileName(existingFiles, sourceRoot.name)))
        }
        // handle the case when the paste address is a simple file
        (targetFsApi as FsApi).fileAttributesOrNull(pasteFileAddress.path)?.isDirectory() == false ->
          pasteFileAddress.parent()?.child(sourceRoot.name)
        // in any other case just dump source into target folder
        else -> pasteFileAddress.child(sourceRoot.name)
      }

      // we don't have to do anything
      // if the operation is cut and the pasteFileAddress is a descendant of the current root, otherwise we might end up recursive cutting
      val newOperations =
        when {
          // A null root only comes from a paste file with no parent, and then this source adds no
          // steps.
          targetRootForSourceRoot == null -> listOf()
          (wasCutOperation && isAtSameHost && targetRootForSourceRoot.path.startsWith(sourceRoot.path)) ->
            listOf(PasteOperation.RevealFile(targetRootForSourceRoot))
          else -> {
            val oneFileOperations = mutableListOf<PasteOperation>()
            // Directories are created on entering, before their contents, and deleted on leaving,
            // after their contents have been moved. onEach also receives directories, so only
            // non-directories become copy steps.
            sourceRoot.walkTopDown(
              onEnter = { dir ->
                val relativePath = sourceRoot.relativizePath(dir)
                val to = targetRootForSourceRoot.path + relativePath

                val toFile = FileAddress(targetRootForSourceRoot.hostId, to)
                oneFileOperations.add(PasteOperation.CreateDir(toFile))

                true
              },
              onLeave = { dir ->
                // in case of a move, delete the remaining empty folder
                if (wasCutOperation) {
                  oneFileOperations.add(PasteOperation.DeleteDir(dir))
                }
              },
              onEach = { file ->
                val relativePath = sourceRoot.relativizePath(file.fileAddress)
                val to = targetRootForSourceRoot.path + relativePath

                val fileWasCopied = !file.isDirectory
                if (fileWasCopied) {
                  val toFile = FileAddress(pasteFileAddress.hostId, to)
                  oneFileOperations.add(
                    PasteOperation.CopyFile(file.fileAddress, toFile)
                  )
                }
              },
            )
            oneFileOperations
          }
        }

      // Steps from all roots are concatenated in root order and later run strictly in that order.
      operations.addAll(newOperations)
    }
    performPasteOperations(operations, progress, removeAfterPaste = wasCutOperation)
  }
}

// picks the first "name N.ext" that is not taken yet
private fun uniqueFileName(knownNames: Set<String>, name: String): String {
  // For "report.txt", the prefix is "report" and the suffix ".txt", so the candidates are "report
  // 1.txt", "report 2.txt" and so on. For a name with no dot, the suffix is empty, which gives
  // "Makefile 1". Counting starts at 1, so the original name is never returned.
  var index = 1
  val prefix = name.substringBeforeLast('.')
  val suffix = name.removePrefix(prefix)
  while ("$prefix $index$suffix" in knownNames) {
    index++
  }
  return "$prefix $index$suffix"
}

private suspend fun performPasteOperations(
  operations: List<PasteOperation>,
  progress: SimpleProgressProvider,
  removeAfterPaste: Boolean,
): FileAddress? {
  // These three flags live across all steps. overrideExisting and skipExisting come from a
  // conflict answer given with "Apply to all", and ignoreErrors from "Skip All".
  var overrideExisting = false
  var skipExisting = false
  var ignoreErrors = false
  var pathToReveal: FileAddress? = null
  val description = when (removeAfterPaste) {
    true -> "Move Files"
    false -> "Copy Files"
  }
  // The lambda's value becomes the result, and any return@command null stops the remaining steps.
  return service(UndoApi)?.api.command(currentUser(), description = description) { context -> with(context) {
    for ((index, op) in operations.withIndex()) {
      progress.update { it.copy(details = op.pathRepresentation.joinToString()) }
      var overrideFile = false
      // On the last step, "Apply to all" and "Skip All" are hidden, since no later step could use
      // them.
      val isLastOperation = index + 1 == operations.size
      // The same step repeats here while the user picks Retry or Replace.
      while (true) {
        val error = when (op) {
          is PasteOperation.CreateDir -> {
            val fsModel = fsModel(op.fileAddress)
            if (fsModel == null) IOError.Other("Cannot connect to FS host")
            else fsModel.createDirectoryAll(op.fileAddress.path)
          }
          is PasteOperation.CopyFile -> {
            // overrideFile is set only after a Replace answer for this step. The existing target
            // is then deleted before uploading again.
            val maybeDeleteError =
              if (overrideFile) {
                val targetFsModel = fsModel(op.targetFile)
                if (targetFsModel == null) IOError.Other("Cannot connect to FS host")
                else targetFsModel.deleteFile(op.targetFile.path)
              } else null
            maybeDeleteError ?: run {
              val uploadError = uploadFile(op.sourceFile, op.targetFile, removeAfterUpload = removeAfterPaste)
              // On a conflict, an earlier "apply to all" answer decides without asking. Replace
              // deletes the target and uploads again, and Skip counts as success.
              if (uploadError is IOError.FileAlreadyExists) {
                when {
                  overrideExisting -> {
                    val targetFsModel = fsModel(op.targetFile)
                    if (targetFsModel == null) IOError.Other("Cannot connect to FS host")
                    else targetFsModel.deleteFile(op.targetFile.path)
                         ?: uploadFile(op.sourceFile, op.targetFile, removeAfterPaste)
                  }
                  skipExisting -> null
                  else -> uploadError
                }
              }
              else {
                uploadError
              }
            }
          }
          is PasteOperation.DeleteDir -> {
            val targetFsModel = fsModel(op.sourceToDelete)
            if (targetFsModel == null) IOError.Other("Cannot connect to FS host")
            else targetFsModel.deleteFile(op.sourceToDelete.path)
          }
          is PasteOperation.RevealFile -> null
        }

        val retry = if (error is IOError.FileAlreadyExists) {
          val fileDecision = showAlertDialog(
            title = "Replace Existing File",
            message = "File `${op.pathRepresentation.joinToString()}` already exists. Do you want to replace it?",
            window = lastFocusedWindow(),
            actions = arrayOf(AlertDialogAction.Cancel("Cancel"),
            AlertDialogAction.Confirm("Replace"),
            AlertDialogAction.Custom("Skip")),
            doNotAsk = DoNotAsk(
              value = false,
              label = "Apply to all"
            ).takeIf { !isLastOperation },
          )
          // Every conflict answer overwrites all three flags, so a later plain Replace or Skip
          // clears an earlier "apply to all" choice.
          val optReplaceDecision = fileDecision.overrideFileDecision()
          overrideFile = optReplaceDecision == OverrideFileDecision.OVERRIDE || optReplaceDecision == OverrideFileDecision.OVERRIDE_ALL
          skipExisting = optReplaceDecision == OverrideFileDecision.SKIP_ALL
          overrideExisting = optReplaceDecision == OverrideFileDecision.OVERRIDE_ALL
          // true retries the step with overrideFile set, false moves to the next step, and Cancel
          // ends the command.
          when (optReplaceDecision) {
            OverrideFileDecision.OVERRIDE, OverrideFileDecision.OVERRIDE_ALL -> true
            OverrideFileDecision.SKIP_ALL, OverrideFileDecision.SKIP -> false
            OverrideFileDecision.CANCEL -> return@command null
          }
        }
        else if (error != null && !ignoreErrors) {
          val optRetry = showAlertDialog(
            title = "Failed to Paste File",
            message = "Cannot paste `${op.pathRepresentation.joinToString()}`: ${error.message()}",
            window = lastFocusedWindow(),
            actions = listOfNotNull(
              AlertDialogAction.Cancel("Cancel"),
              AlertDialogAction.Confirm("Retry"),
              AlertDialogAction.Custom("Skip All").takeIf { !isLastOperation },
              AlertDialogAction.Custom("Skip")
            ).toTypedArray()
          )
          when (val type = optRetry.type) {
            // cancel key pressed
            AlertDialogActionType.Cancel -> return@command null
            is AlertDialogActionType.Confirm -> true  // retry!
            is AlertDialogActionType.Custom -> {
              // After Skip All, later errors skip the dialog and fall through to the reveal
              // branch.
              ignoreErrors = type.name == "Skip All"
              false
            }
          }
        }
        else {
          // The first step that needed no dialog sets the reveal path. This includes a silently
          // skipped conflict or an ignored error, while DeleteDir steps never set it.
          if (pathToReveal == null) {
            pathToReveal = when (op) {
              is PasteOperation.CopyFile -> op.targetFile
              is PasteOperation.CreateDir -> op.fileAddress
              is PasteOperation.RevealFile -> op.fileAddress
              else -> null
            }
          }
          false
        }
        if (!retry) {
          break
        }
      }
      // With 4 steps, the fraction is 0.25 after the first step, whether it succeeded, was skipped
      // or failed.
      progress.update { it.copy(fraction = (index + 1).toDouble() / operations.size) }
    }
    pathToReveal
  } }
}

/**
 * Walks a tree depth-first. Local addresses use Kotlin's File.walkTopDown, and remote ones use an
 * explicit stack over the fs service. onEnter fires before a directory's contents and onLeave
 * after them. onEach receives directories as well as files.
 */
private suspend fun FileAddress.walkTopDown(
  onEnter: (FileAddress) -> Boolean,
  onLeave: (FileAddress) -> Unit,
  onEach: suspend (VisitingFile) -> Unit,
) {
  // Kotlin's walker descends into a directory only when onEnter returns true, and calls onLeave
  // once its children are done.
  if (this.isOnLocalMachine()) {
    path.toNio().toFile()
      .walkTopDown()
      .onEnter { dir -> onEnter(FileAddress(hostId, ProtocolPath.of(dir.path, Os.local()))) }
      .onLeave { dir -> onLeave(FileAddress(hostId, ProtocolPath.of(dir.path, Os.local()))) }
      .forEach { file ->
        onEach(VisitingFile(FileAddress(hostId, ProtocolPath.of(file.path, Os.local())), file.isDirectory))
      }
    return
  }
  // Without an fs service for this host, nothing is visited.
  val fsApi = fsService(this) ?: return
  val stack = ArrayDeque<Pair<FileAddress, Boolean>>()
  val visited = HashSet<FileAddress>()
  // If the root's attributes cannot be read, the stack stays empty and no callback runs.
  fsApi.fileAttributes(path, true, false).getOrNull()?.let { attrs ->
    stack.add(this to attrs.isDirectory())
  }
  // directories stay on the stack while their children are processed and are left on the second visit
  while (stack.isNotEmpty()) {
    // The top is only peeked, so a directory stays on the stack until its second visit.
    val (fileAddress, isDirectory) = stack.last()
    if (isDirectory) {
      // Take /a holding file f. On the first visit to a, it is entered and f is pushed, giving [a,
      // f]. f is reported and popped, giving [a]. On the second visit a is already visited, so it
      // is left and popped.
      if (visited.add(fileAddress)) {
        // If onEnter returns false, no children are pushed, and the next pass leaves the directory
        // straight away.
        if (onEnter(fileAddress)) {
          onEach(VisitingFile(fileAddress, true))
          // Children are pushed in listing order, so they are handled last-first. A failed listing
          // pushes nothing, but the directory is still left on its second visit.
          fsApi.listDirectory(fileAddress.path, false).getOrNull()?.map { fileInfo ->
            val childIsDirectory = if (fileInfo.symlinkTarget != null) {
              // symlinks are resolved to find out whether they point to a directory
              fsApi.fileAttributes(fileAddress.child(fileInfo.name).path, true, false).getOrNull()?.isDirectory() ?: false
            }
            else {
              fileInfo.isDirectory
            }
            fileAddress.child(fileInfo.name) to childIsDirectory
          }?.let { stack.addAll(it) }
        }
      }
      else {
        // Dropping the address from visited lets the same address be entered again if it is pushed
        // later.
        visited.remove(fileAddress)
        onLeave(fileAddress)
        stack.removeLast()
      }
    }
    else {
      onEach(VisitingFile(fileAddress, false))
      stack.removeLast()
    }
  }
}

/**
 * On the same host, the step is a move or copy in the target model. Across hosts, the target
 * copies from the source's fs API, and for a move the source file is deleted afterwards.
 */
private suspend fun FsUndoableModelContext.uploadFile(from: FileAddress, to: FileAddress, removeAfterUpload: Boolean): IOError? {
  val isSameHost = from.hostId == to.hostId || (from.isOnLocalMachine() && to.isOnLocalMachine())
  // Fails before touching anything when the target host has no fs model.
  val targetFsModel = fsModel(to) ?: return IOError.Other("Cannot connect to FS host")
  return when {
    isSameHost && removeAfterUpload -> fsModel(to)!!.moveFile(from.path, to.path, openMode = OpenMode.New)
    isSameHost && !removeAfterUpload -> fsModel(to)!!.copyFile(from.path, to.path, openMode = OpenMode.New)
    else -> {
      val sourceFsModel = fsModel(from) ?: return IOError.Other("Cannot connect to FS host")
      val e = targetFsModel.copyFromOther(sourceFsModel.fsApi, from.path, to.path, openMode = OpenMode.New)
      // The source is deleted only when the copy succeeded and the step is a move.
      if (e != null || !removeAfterUpload) {
        e
      }
      else {
        sourceFsModel.deleteFile(from.path)
      }
    }
  }
}

/**
 * Cancel maps to CANCEL. Replace maps to OVERRIDE, or OVERRIDE_ALL when the checkbox is ticked,
 * and Skip maps to SKIP or SKIP_ALL in the same way. Any other custom name throws, and the
 * conflict dialog offers no other custom action.
 */
private fun AlertDialogResult.overrideFileDecision(): OverrideFileDecision =
  when (val replaceType = type) {
    AlertDialogActionType.Cancel -> OverrideFileDecision.CANCEL
    is AlertDialogActionType.Confirm -> when {
      doNotAsk -> OverrideFileDecision.OVERRIDE_ALL
      else -> OverrideFileDecision.OVERRIDE
    }
    is AlertDialogActionType.Custom -> when (replaceType.name) {
      "Skip" -> when {
        doNotAsk -> OverrideFileDecision.SKIP_ALL
        else -> OverrideFileDecision.SKIP
      }
      else -> error("Impossible result: $this")
    }
  }
