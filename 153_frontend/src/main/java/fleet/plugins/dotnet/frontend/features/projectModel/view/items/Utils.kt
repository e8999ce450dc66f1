/*
 * Turns project model node entities into solution view tree items and supplies the helpers those
 * items use: walking up parent links to the enclosing solution folder, solution or project,
 * validating new file names, and running delete, move and locate requests against a project model
 * tree. Changes from the model arrive as a flow of RPC results. handleProjectModelAnswer passes
 * each result to handleProjectModelOperation, which applies diffs or moves and deletes files, and
 * replies on each operation's completion channel. withOpenedDocumentsForProjectFiles keeps the
 * affected project files open as documents while a body runs, then releases them.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.extension
import fleet.api.parent
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.workspace.document.UndoApi
import fleet.common.DocumentService
import fleet.common.document.openTextDocument
import fleet.common.fs.UndoSessionContext
import fleet.common.fs.fsService
import fleet.common.undo.service
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.icon
import fleet.frontend.util.ValidationError
import fleet.frontend.util.creatNewFileError
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.api.ProjectModelModificationException
import fleet.plugins.dotnet.common.api.ProjectModelOperation
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewDependencyNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewNewItemProjectNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewNewSolutionFolderNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewNoPresenterNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewNonDotnetProjectNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewPackageDependencyNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewPackagesDependencyNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewProjectDependencyNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewProjectFileNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewProjectFolderNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewProjectNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewProjectsDependencyNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewRootItem
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewSolutionFolderNode
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor.SolutionViewSolutionNode
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow

import elnovia.model.ActionContext
import elnovia.model.ThemeKey

/**
 * The when is an expression with no else branch, so it must cover every descriptor subtype and a
 * new subtype will not compile until it gets a branch here. The root item gets no parent, and the
 * project dependency item takes the file address before the parent, unlike the others.
 */
fun ProjectModelNodeEntity.toSolutionTreeItem(
  view: SolutionView,
  parent: SolutionViewTreeItem?,
): SolutionViewTreeItem =
  when (val descriptor = node.descriptor) {
    is SolutionViewDependencyNode -> SolutionViewDependencyTreeItem(this, view, parent)
    is SolutionViewNoPresenterNode -> SolutionViewNoPresenterTreeItem(this, view, parent)
    is SolutionViewProjectFileNode -> SolutionViewProjectFileTreeItem(this, view, parent, descriptor.fileAddress)
    is SolutionViewProjectNode -> SolutionViewProjectTreeItem(this, view, parent, descriptor.fileAddress, descriptor.projectType)
    is SolutionViewNonDotnetProjectNode -> SolutionViewNonDotnetProjectTreeItem(this, view, parent, descriptor.fileAddress)
    is SolutionViewSolutionNode -> SolutionViewSolutionTreeItem(this, view, parent, descriptor.fileAddress)
    is SolutionViewSolutionFolderNode -> SolutionViewSolutionFolderTreeItem(this, view, parent, descriptor.fileAddress)
    is SolutionViewProjectFolderNode -> SolutionViewProjectFolderTreeItem(this, view, parent, descriptor.fileAddress)
    is SolutionViewNewItemProjectNode -> SolutionViewNewTreeItem(this, view, parent, descriptor.isFolder, descriptor.fileAddress)
    is SolutionViewNewSolutionFolderNode -> SolutionViewNewSolutionFolderTreeItem(this, view, parent)
    is SolutionViewPackagesDependencyNode -> SolutionViewPackagesDependencyTreeItem(this, view, parent)
    is SolutionViewProjectsDependencyNode -> SolutionViewProjectsDependencyTreeItem(this, view, parent)
    is SolutionViewProjectDependencyNode -> SolutionViewProjectDependencyTreeItem(this, view, descriptor.fileAddress, parent)
    is SolutionViewPackageDependencyNode -> SolutionViewPackageDependencyTreeItem(this, view, parent)
    is SolutionViewRootItem -> SolutionViewRootTreeItem(this, view)
  }

@Composable
fun RowScope.SolutionViewItemGapAndIcon(icon: ThemeKey<String>?, isExpandable: Boolean) {
  // With a null icon the 20dp offset is skipped as well, so only the trailing 4dp gap is drawn.
  icon?.let {
    if (!isExpandable) {
      // horizontal offset for icons of items which aren't expandable
      Spacer(Modifier.width(20.dp))
    }
    Icon(it)
  }
  Spacer(Modifier.width(4.dp))
}

/**
 * items must not be empty: the label falls back to "Items", but items.first() then throws. The
 * tree is found from the first item's tree key only. The function returns silently when that tree
 * entity or the undo service is missing.
 */
suspend fun regularDelete(items: List<SolutionViewTreeItemWithDelete>) {
  val undoGroupKey = SolutionViewUndoGroupKey(
    "Delete '${items.singleOrNull() ?: "Items"}'",
    UID.random()
  )

  val tree = entityOnNonUniqueAttribute(
    ProjectModelTreeEntity.idAttr,
    items.first().key.treeKey
  ) ?: return
  val undoModel = service(UndoApi)?.api ?: return

  withEntities(tree) {
    // The deletion itself runs in this closure while the tree entity is held by withEntities.
    UtilsRegularDeleteClosure2(items, tree, undoModel, undoGroupKey).invoke(this)
  }
}

/**
 * AlreadyAppliedDiff needs no work. Each file operation sends its result on complete and closes
 * the channel in finally, so the waiting side is released even if fsModel or send throws. When
 * fsModel gives null for the address, null is sent.
 */
suspend fun UndoSessionContext.handleProjectModelOperation(operation: ProjectModelOperation) {
  when (operation) {
    is ProjectModelOperation.AlreadyAppliedDiff -> {}
    is ProjectModelOperation.ApplyDiff -> applyDiff(operation.diff)
    is ProjectModelOperation.MoveFile -> {
      try {
        val error = fsModel(operation.newAddress)?.moveFile(operation.oldAddress.path, operation.newAddress.path, OpenMode.New)
        operation.complete.send(error)
      }
      finally {
        operation.complete.close()
      }
    }
    is ProjectModelOperation.RemoveFile -> {
      try {
        val error = fsModel(operation.address)?.deleteFile(operation.address.path)
        operation.complete.send(error)
      }
      finally {
        operation.complete.close()
      }
    }
    is ProjectModelOperation.RemoveDirectory -> {
      try {
        val error = fsModel(operation.address)?.deleteDirectoryRecursively(operation.address.path)
        operation.complete.send(error)
      }
      finally {
        operation.complete.close()
      }
    }
  }
}

/**
 * The list runs from the outermost folder inward: folder C inside B inside A yields [A, B, C]. The
 * walk stops at the first parent that is not a solution folder.
 */
fun SolutionViewSolutionFolderTreeItem.getSolutionFolderPath(): List<String> {
  val result = mutableListOf(name)
  var subject: SolutionViewTreeItem = this
  while (true) {
    subject = subject.parent as? SolutionViewSolutionFolderTreeItem ?: return result.reversed()
    result += subject.name
  }
}

/**
 * If this item is itself a solution item, its own address is returned. The result is null when the
 * top of the tree is reached without finding one.
 */
fun SolutionViewTreeItem.getSolutionFilePath(): FileAddress? {
  var subject: SolutionViewTreeItem = this
  while (subject !is SolutionViewSolutionTreeItem) {
    subject = subject.parent ?: return null
  }

  return subject.address
}

/**
 * The component check runs first. A name that splits into more than one path component is rejected
 * as "Invalid name", and an empty name as "Specify file name".
 */
fun validateNewName(fileName: String): ValidationError? {
  val components = ProtocolPath.toComponents(fileName)
  if (components.size > 1) {
    return ValidationError("Invalid name")
  }

  if (fileName.isEmpty()) {
    return ValidationError("Specify file name")
  }
  return null
}

/**
 * fileAddress is the directory the new file goes into; the name is resolved as its child. Checks
 * run in order: name rules, a parent must exist, the file system must be attached, and no file may
 * already have that name.
 */
suspend fun validateNewFile(fileAddress: FileAddress, fileName: String): ValidationError? {
  val curNameError = validateNewName(fileName)
  if (curNameError != null) return curNameError

  if (fileAddress.parent() == null) return ValidationError("Cannot create file outside root")
  val fs = fsService(fileAddress) ?: return ValidationError("FileSystem is detached")
  return if (fs.exists(fileAddress.path.resolveChild(fileName))) IOError.FileAlreadyExists("").creatNewFileError() else null
}

/**
 * Both dotnet and non-dotnet projects count, and the item itself is checked before its parents.
 */
fun SolutionViewTreeItem.getProjectFilePath(): FileAddress? {
  var subject: SolutionViewTreeItem = this
  while (true) {
    when (subject) {
      is SolutionViewProjectTreeItem -> return subject.address
      is SolutionViewNonDotnetProjectTreeItem -> return subject.address
      else -> {}
    }
    subject = subject.parent ?: return null
  }
}

@Deprecated(message = "Reimplement")
fun getDirectory(address: FileAddress): FileAddress {
  // An address with an extension is treated as a file and replaced by its parent, or kept if it
  // has none. For example "src/a.cs" becomes "src", while "src/lib" is returned unchanged.
  return if (address.extension != "") { address.parent() ?: address } else address
}

/**
 * Only Id icons map straight to a theme key. Every other value, including a null receiver, goes
 * through icon().
 */
fun ProtocolIcon?.toDotnetIcon(): ThemeKey<String>? {
  if (this is ProtocolIcon.Id) {
    return ThemeKey(id)
  }
  return this.icon()
}

suspend fun ProjectModelTreeEntity.requestExpand(ids: List<Int>, force: Boolean) {
  // Expansion is requested with the caller's force value.
  updates.send(ProjectModelTreeDelta.RequestExpand(ids, force))
}

suspend fun locateInSolutionView(
  view: SolutionView,
  tree: ProjectModelTreeEntity,
  ids: List<Int>,
  selectAsTarget: Boolean
): ProjectModelNodeEntity? {
  return withEntities(view, tree) {
    // Expansion is forced so the nodes along ids exist before the closure looks for the target.
    tree.updates.send(ProjectModelTreeDelta.RequestExpand(ids, true))
    // If the closure does not finish within 10 seconds, withTimeout throws a timeout cancellation
    // that propagates to the caller instead of returning null.
    val expectedRootId = withTimeout(10_000L) {
      UtilsLocateInSolutionViewClosure2x1(selectAsTarget, tree, ids, view).invoke(this)
    }
    expectedRootId
  }
}

/**
 * Follows the same pattern as regularDelete: items must be non-empty, the tree comes from the
 * first item's tree key, and missing tree or undo service ends the call quietly. cut is passed
 * through to the closure.
 */
suspend fun regularMove(
  context: ActionContext,
  targetItem: SolutionViewTreeItemWithDnD,
  targetNode: ProjectModelNodeEntity,
  items: List<SolutionViewTreeItemWithDnD>,
  cut: Boolean
) {
  val undoGroupKey = SolutionViewUndoGroupKey(
    "Move '${items.singleOrNull() ?: "Items"}'",
    UID.random()
  )

  val draggedItem = items.first()
  val tree = entityOnNonUniqueAttribute(
    ProjectModelTreeEntity.idAttr,
    draggedItem.key.treeKey
  ) ?: return
  val undoModel = service(UndoApi)?.api ?: return

  withEntities(tree) {
    UtilsRegularMoveClosure2(targetItem, items, tree, context, undoModel, undoGroupKey, cut, draggedItem).invoke(this)
  }
}

/**
 * opens documents related to project model and holds them for a dynamic extent of [body]
 */
suspend fun <T> withOpenedDocumentsForProjectFiles(
  targetItems: List<SolutionViewTreeItem>,
  body: suspend CoroutineScope.() -> T,
): T {
  // find all project files related to [targetItems]
  val projectItemWithFile = targetItems.mapNotNull {
    // Each item maps to its nearest enclosing project item, itself included. Items outside any
    // project are dropped.
    var curTr: SolutionViewTreeItem? = it
    while (curTr != null) {
      if (curTr is SolutionViewProjectTreeItem) {
        return@mapNotNull curTr
      }
      curTr = curTr.parent
    }
    null
  }
  // distinct makes a project shared by several items open only once.
  val targetProjectFiles = projectItemWithFile.map { it.address }.distinct()

  if (targetProjectFiles.isEmpty())
    // With no project files, body runs directly and no retainer entity is created.
    return coroutineScope(body)

  // open [targetProjectFiles] and hold them while [body] runs
  val transientOpRetainer = change { UtilsWithOpenedDocumentsForProjectFilesEntityClosure.invoke(this) }
  // If opening a document or body throws, the finally block still releases whatever the retainer
  // holds.
  try {
    return with(DocumentService.workspaceDocumentService()) {
      for (projectFile in targetProjectFiles) {
        // Each opened document is tied to the retainer inside a change, so it stays open until the
        // retainer is released.
        openTextDocument(projectFile) { doc ->
          change { UtilsWithOpenedDocumentsForProjectFilesClosure3x1(doc, transientOpRetainer).invoke(this) }
        }
      }
      // body runs only after every project file has been opened and retained.
      coroutineScope(body)
    }
  }
  finally {
    // release the retained documents in the plugin scope
    findPluginScope(DotnetPlugin).saga {
      // The release is launched as a saga in the plugin's scope rather than the current coroutine,
      // so it does not depend on the caller still being active.
      change { UtilsWithOpenedDocumentsForProjectFilesClosure5x1(transientOpRetainer).invoke(this) }
    }
  }
}

suspend fun UndoSessionContext.handleProjectModelAnswer(
  answer: Flow<RpcResult<ProjectModelOperation, ProjectModelModificationException>>
) {
  // Results are handled one at a time, in order. return@collect ends only the current element, so
  // an error is recorded and collection continues with the next result.
  answer.collect { result ->
    result.errorOrNull()?.let {
      change { UtilsHandleProjectModelAnswerClosure2x1(it).invoke(this) }
      return@collect
    }
    // getOrThrow is reached only when errorOrNull was null.
    handleProjectModelOperation(result.getOrThrow())
  }
}
