/*
 * Models the state of a file dialog as a database entity identified only by its integer eid. The
 * companion object declares each attribute once, as a required or optional value, reference or
 * transient. The properties below delegate reads and writes to those attributes. Only the new file
 * name, both validation errors and the target entry are declared var, so only they can be
 * reassigned through this class. Each descriptor is also exposed through a lowercase getter whose
 * JVM name is set explicitly, for example getNewFileAttribute.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.util.ValidationError
import kotlinx.serialization.builtins.serializer
import elnovia.model.components.TextInputData

data class   FileDialogEntity(override val eid: Int) : Entity {

  /**
   * Acts both as the entity type, building instances from an eid through the constructor
   * reference, and as the holder of every attribute descriptor that the properties delegate to.
   */
  companion object : EntityType<FileDialogEntity>(FileDialogEntity::class, ::FileDialogEntity) {
    /**
     * Value attributes carry a kotlinx serializer for their type.
     */
    val NewFileAttr: Required<Boolean> = requiredValue("newFile", Boolean.serializer())
    @get:JvmName("getNewFileAttribute") val newFileAttr get() = NewFileAttr
    /**
     * Transient attributes are declared without a serializer. This is how onCancel below holds a
     * plain function value.
     */
    val NewFileNameAttr: Optional<TextInputData> = optionalTransient<TextInputData>("newFileName")
    @get:JvmName("getNewFileNameAttribute") val newFileNameAttr get() = NewFileNameAttr
    val NewFileValidationErrorAttr: Optional<ValidationError> = optionalTransient<ValidationError>("newFileValidationError")
    @get:JvmName("getNewFileValidationErrorAttribute") val newFileValidationErrorAttr get() = NewFileValidationErrorAttr
    /**
     * Ref attributes point at other entities. Here they link the dialog to its history and its
     * settings entity.
     */
    val HistoryAttr: Required<FileDialogHistory> = requiredRef<FileDialogHistory>("history")
    @get:JvmName("getHistoryAttribute") val historyAttr get() = HistoryAttr
    val OnCancelAttr: Optional<() -> Unit> = optionalTransient<() -> Unit>("onCancel")
    @get:JvmName("getOnCancelAttribute") val onCancelAttr get() = OnCancelAttr
    val RenamedItemAttr: Optional<WorkspaceTreeItem> = optionalTransient<WorkspaceTreeItem>("renamedItem")
    @get:JvmName("getRenamedItemAttribute") val renamedItemAttr get() = RenamedItemAttr
    /**
     * An optional reference, so the dialog can exist with no target entry selected.
     */
    val TargetEntryAttr: Optional<FSEntry> = optionalRef<FSEntry>("targetEntry")
    @get:JvmName("getTargetEntryAttribute") val targetEntryAttr get() = TargetEntryAttr
    val TargetDirectoryValidationErrorAttr: Optional<ValidationError> = optionalTransient<ValidationError>("targetDirectoryValidationError")
    @get:JvmName("getTargetDirectoryValidationErrorAttribute") val targetDirectoryValidationErrorAttr get() = TargetDirectoryValidationErrorAttr
    val SettingsAttr: Required<FileDialogSettingsEntity> = requiredRef<FileDialogSettingsEntity>("settings")
    @get:JvmName("getSettingsAttribute") val settingsAttr get() = SettingsAttr
    val UnderSharedRootsOnlyAttr: Required<Boolean> = requiredValue("underSharedRootsOnly", Boolean.serializer())
    @get:JvmName("getUnderSharedRootsOnlyAttribute") val underSharedRootsOnlyAttr get() = UnderSharedRootsOnlyAttr
    val ConfirmNameAttr: Required<String> = requiredValue("confirmName", String.serializer())
    @get:JvmName("getConfirmNameAttribute") val confirmNameAttr get() = ConfirmNameAttr
    val AllowFileAttr: Required<Boolean> = requiredValue("allowFile", Boolean.serializer())
    @get:JvmName("getAllowFileAttribute") val allowFileAttr get() = AllowFileAttr
    val AllowFolderAttr: Required<Boolean> = requiredValue("allowFolder", Boolean.serializer())
    @get:JvmName("getAllowFolderAttribute") val allowFolderAttr get() = AllowFolderAttr
  }

  val newFile: Boolean by NewFileAttr

  var newFileName: TextInputData? by NewFileNameAttr

  var newFileValidationError: ValidationError? by NewFileValidationErrorAttr

  val history: FileDialogHistory by HistoryAttr

  val onCancel: (() -> Unit)? by OnCancelAttr

  val renamedItem: WorkspaceTreeItem? by RenamedItemAttr

  /**
   * Reassignable reference to the chosen file-system entry. It reads as null while no entry is
   * set.
   */
  var targetEntry: FSEntry? by TargetEntryAttr

  var targetDirectoryValidationError: ValidationError? by TargetDirectoryValidationErrorAttr

  val settings: FileDialogSettingsEntity by SettingsAttr

  val underSharedRootsOnly: Boolean by UnderSharedRootsOnlyAttr

  val confirmName: String by ConfirmNameAttr

  /**
   * allowFile and allowFolder are stored independently, and nothing in this class requires either
   * of them to be true.
   */
  val allowFile: Boolean by AllowFileAttr

  val allowFolder: Boolean by AllowFolderAttr
}
