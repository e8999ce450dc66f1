/*
 * Holds the state of a tab for a file that does not exist yet: a document, a target directory, the
 * names already in that directory and the chosen name, all tied to one editor. createNewFile logs
 * a file-type event and then creates the file as an undoable command for the current user. The two
 * validateNewFile overloads check a proposed name before creation, and overload resolution picks
 * between them by the return type of the last lambda, Boolean or FileAddress?.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import fleet.api.resolveChild
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.util.UID
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.parent
import fleet.api.workspace.document.UndoApi
import fleet.common.fs.command
import fleet.common.log
import fleet.common.undo.service
import fleet.frontend.editor.scratch.FileTypesReports
import fleet.frontend.fus.ReportUtil
import fleet.frontend.user.currentUser
import fleet.frontend.util.ValidationError
import fleet.frontend.util.creatNewFileError
import fleet.frontend.util.fileError
import fleet.navigation.common.api.ViewTypeId
import kotlin.experimental.ExperimentalTypeInference

data class NewFileTabEntity(override val eid: EID) : Entity {
  val uid: UID by UidAttr

  val document: DocumentEntity by DocumentAttr

  val directory: FileAddress by DirectoryAttr

  val siblingNames: Set<String> by SiblingNamesAttr

  val fileName: String by FileNameAttr

  val editor: EditorEntity by EditorAttr

  /**
   * Recomputed from the current directory and fileName on each read, so it follows edits to
   * either.
   */
  val fileAddress: FileAddress get() = directory.resolveChild(fileName)

  companion object : EntityType<NewFileTabEntity>(NewFileTabEntity::class, ::NewFileTabEntity) {
    // Unique indexing lets a tab be looked up by its uid.
    val UidAttr = requiredValue("uid", UID.serializer(), Indexing.UNIQUE)
    @get:JvmName("getUidAttribute") val uidAttr get() = UidAttr

    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getDocumentAttribute") val documentAttr get() = DocumentAttr

    val DirectoryAttr = requiredValue("directory", FileAddress.serializer())
    @get:JvmName("getDirectoryAttribute") val directoryAttr get() = DirectoryAttr

    val SiblingNamesAttr = requiredValue("siblingNames", SetSerializer(String.serializer()))
    @get:JvmName("getSiblingNamesAttribute") val siblingNamesAttr get() = SiblingNamesAttr

    val FileNameAttr = requiredValue("fileName", String.serializer())
    @get:JvmName("getFileNameAttribute") val fileNameAttr get() = FileNameAttr

    // Unique per editor, so a lookup by editor finds at most one tab; the two cascade flags tie
    // the deletion of the tab and of its editor together.
    val EditorAttr = requiredRef<EditorEntity>("editor", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorAttribute") val editorAttr get() = EditorAttr
  }
}

val NewFileViewTypeId: ViewTypeId<NewFileViewLocation> = ViewTypeId("new-file")

suspend fun createNewFile(fileAddress: FileAddress): ValidationError? {
    log(
        FileTypesReports.extensionDefinedEvent,
        FileTypesReports.Source.FILE,
        ReportUtil.getFileType(fileAddress),
        FileTypesReports.Origin.NEW_FILE_CREATION,
    )

    // The undo service may be absent, so undoApi is nullable and is passed to command as it is.
    val undoApi = service(UndoApi)?.api as UndoApi?
    val currentUser = currentUser()
    return undoApi.command(currentUser, "Create File") {
        // fsModel must return a model for the address, and a null here throws. A non-null result
        // from createNewFile is turned into a ValidationError, while null means the file was
        // created.
        with(it.fsModel(fileAddress)!!) {
            createNewFile(fileAddress.path)?.creatNewFileError()
        }
    }
}

@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
fun validateNewFile(fileAddress: FileAddress, fileName: String, directory: Boolean, existenceFastCheck: () -> Boolean): ValidationError? {
    // Only the last path component of fileName is inspected by the cases below.
    val components = ProtocolPath.toComponents(fileName)
    val trailer = components.lastOrNull()

    // Cases are tried in order: an empty name is reported first, then a trailing empty, "." or
    // ".." component ends the check with no error, and only after that are root placement and
    // existence looked at.
    return when {
        fileName.isEmpty() -> ValidationError(if (directory) "Specify folder name" else "Specify file name")
        // nothing to report for an empty, "." or ".." last path component
        trailer.isNullOrEmpty() || trailer == "." || trailer == ".." -> {
            null
        }
        fileAddress.parent() == null -> {
            ValidationError(if (directory) "Cannot create folder outside root" else "Cannot create file outside root")
        }
        else -> {
            // The existence check runs only when every earlier case has passed, so it is never
            // called for a name already rejected.
            if(existenceFastCheck()) {
                fileError(IOError.FileAlreadyExists(""))
            } else {
                null
            }
        }
    }
}

/**
 * The form for a place that knows no fast existence check: [parentOf] gives the folder the new file goes into, null
 * when there is none (the root itself), which is reported as outside root. The name is checked as by the form above;
 * whether the file already exists is left to the creation, which reports it.
 */
@OptIn(ExperimentalTypeInference::class)
@OverloadResolutionByLambdaReturnType
@JvmName("validateNewFileInParent")
fun validateNewFile(fileAddress: FileAddress, fileName: String, directory: Boolean, parentOf: () -> FileAddress?): ValidationError? {
    val components = ProtocolPath.toComponents(fileName)
    val trailer = components.lastOrNull()

    return when {
        fileName.isEmpty() -> ValidationError(if (directory) "Specify folder name" else "Specify file name")
        trailer.isNullOrEmpty() || trailer == "." || trailer == ".." -> null
        // parentOf is called only after both name checks have passed.
        parentOf() == null -> ValidationError(if (directory) "Cannot create folder outside root" else "Cannot create file outside root")
        else -> null
    }
}
