/*
 * Backs every FileDialogEntity property with a database attribute. Each getter calls RTget and
 * each setter calls RTset with the matching attribute from entitySchema, so the class keeps no
 * property values in fields of its own. Besides the dialog's own state, it implements members
 * inherited through DialogEntity and adds two counters of its own. The entity id and initialized
 * flag go straight to BaseEntity, which is given the interface type FileDialogEntity rather than
 * this class. A new interface property needs a matching attribute in
 * FileDialogEntityGeneratedSchema and the same get/set pair here.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.filetree.WorkspaceTreeItem
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.util.ValidationError
import fleet.util.EnumSet

import elnovia.model.ActionContext
import elnovia.model.components.TextInputData

public class FileDialogEntityGeneratedImpl(eid: Int, initialized: Boolean, entitySchema: FileDialogEntityGeneratedSchema) : BaseEntity(eid, FileDialogEntity::class, initialized), FileDialogEntity {
  /**
   * Every property looks up its attribute through this schema. The setter is private and nothing
   * here reassigns it, so all reads and writes on one instance use the schema passed to the
   * constructor.
   */
  public var entitySchema: FileDialogEntityGeneratedSchema = entitySchema
    private set

  /**
   * Not an override, so this property is reachable only through this class type, not through
   * FileDialogEntity.
   */
  public var focusCounter: Pair<Int, Long>?
    get() = this.RTget(entitySchema.focusCounterAttr)
    set(newValue) { this.RTset(entitySchema.focusCounterAttr, newValue) }

  public override var parent: LayoutEntity?
    get() = this.RTget(entitySchema.parentAttr)
    set(newValue) { this.RTset(entitySchema.parentAttr, newValue) }

  /**
   * Like focusCounter, this is an extra property outside the interface and follows the same
   * attribute pattern.
   */
  public var useCounter: Pair<Int, Long>?
    get() = this.RTget(entitySchema.useCounterAttr)
    set(newValue) { this.RTset(entitySchema.useCounterAttr, newValue) }

  public override var closeOn: EnumSet<CloseOn>
    get() = this.RTget(entitySchema.closeOnAttr)
    set(newValue) { this.RTset(entitySchema.closeOnAttr, newValue) }

  /**
   * Holds a suspending action that runs with an ActionContext receiver and yields a
   * ConfirmDialogCommand; null means no action is stored.
   */
  public override var defaultAction: (suspend ActionContext.() -> ConfirmDialogCommand)?
    get() = this.RTget(entitySchema.defaultActionAttr)
    set(newValue) { this.RTset(entitySchema.defaultActionAttr, newValue) }

  public override var focusPolicy: DialogFocusPolicy
    get() = this.RTget(entitySchema.focusPolicyAttr)
    set(newValue) { this.RTset(entitySchema.focusPolicyAttr, newValue) }

  /**
   * allowFile and allowFolder are separate booleans, so both may be true at once; nothing in this
   * class checks how they combine.
   */
  public override var allowFile: Boolean
    get() = this.RTget(entitySchema.allowFileAttr)
    set(newValue) { this.RTset(entitySchema.allowFileAttr, newValue) }

  public override var allowFolder: Boolean
    get() = this.RTget(entitySchema.allowFolderAttr)
    set(newValue) { this.RTset(entitySchema.allowFolderAttr, newValue) }

  public override var confirmName: String
    get() = this.RTget(entitySchema.confirmNameAttr)
    set(newValue) { this.RTset(entitySchema.confirmNameAttr, newValue) }

  public override var history: FileDialogHistory
    get() = this.RTget(entitySchema.historyAttr)
    set(newValue) { this.RTset(entitySchema.historyAttr, newValue) }

  public override var newFile: Boolean
    get() = this.RTget(entitySchema.newFileAttr)
    set(newValue) { this.RTset(entitySchema.newFileAttr, newValue) }

  public override var newFileName: TextInputData?
    get() = this.RTget(entitySchema.newFileNameAttr)
    set(newValue) { this.RTset(entitySchema.newFileNameAttr, newValue) }

  public override var newFileValidationError: ValidationError?
    get() = this.RTget(entitySchema.newFileValidationErrorAttr)
    set(newValue) { this.RTset(entitySchema.newFileValidationErrorAttr, newValue) }

  public override var onCancel: (() -> Unit)?
    get() = this.RTget(entitySchema.onCancelAttr)
    set(newValue) { this.RTset(entitySchema.onCancelAttr, newValue) }

  public override var renamedItem: WorkspaceTreeItem?
    get() = this.RTget(entitySchema.renamedItemAttr)
    set(newValue) { this.RTset(entitySchema.renamedItemAttr, newValue) }

  public override var settings: FileDialogSettingsEntity
    get() = this.RTget(entitySchema.settingsAttr)
    set(newValue) { this.RTset(entitySchema.settingsAttr, newValue) }

  public override var targetDirectoryValidationError: ValidationError?
    get() = this.RTget(entitySchema.targetDirectoryValidationErrorAttr)
    set(newValue) { this.RTset(entitySchema.targetDirectoryValidationErrorAttr, newValue) }

  public override var targetEntry: FSEntry?
    get() = this.RTget(entitySchema.targetEntryAttr)
    set(newValue) { this.RTset(entitySchema.targetEntryAttr, newValue) }

  public override var underSharedRootsOnly: Boolean
    get() = this.RTget(entitySchema.underSharedRootsOnlyAttr)
    set(newValue) { this.RTset(entitySchema.underSharedRootsOnlyAttr, newValue) }
}
