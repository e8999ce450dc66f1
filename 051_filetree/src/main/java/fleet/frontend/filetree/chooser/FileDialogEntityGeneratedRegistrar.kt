/*
 * Registers the database schema for FileDialogEntity with a SchemaBuilder and returns the
 * EntityFactory built from it. The single registerSchema extension works in four passes. It names
 * the entity's supertypes, then links each FileDialogEntity property to any attribute it can
 * already find, then declares the entity's own attributes under string identifiers, and finally
 * looks every attribute up again to build FileDialogEntityGeneratedSchema. The receiver builder is
 * the only state these passes share, so their order matters: the last pass expects every attribute
 * to be findable.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.LayoutEntity

object FileDialogEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with the SchemaBuilder as receiver, so each `this` handed to the RT helpers is that
   * builder. The value returned is the FileDialogEntityGeneratedSchema built at the end, typed as
   * EntityFactory.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // Supertypes are passed one per call on the same builder that the attribute passes below use,
    // ending with FileDialogEntity itself after its ancestors.
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, ActionOwnerEntity::class)
    RTsuperclass(this, RetractableEntity::class)
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, LayoutEntity::class)
    RTsuperclass(this, DialogEntity::class)
    RTsuperclass(this, FileDialogEntity::class)
    run {
      // Each block in this pass asks the builder for an attribute by property and links the
      // property to it only when one comes back. A null result skips the link instead of failing,
      // so this pass tolerates attributes the builder does not know yet.
      val attribute = RTfindAttribute(this, FileDialogEntity::newFile)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::newFile)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::newFileName)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::newFileName)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::newFileValidationError)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::newFileValidationError)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::history)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::history)
      }
    }
    run {
      // Here the lookup key and the attached value are two different objects, Closure9 and
      // Closure10, not one property reference used twice as in the neighbouring blocks.
      val attribute = RTfindAttribute(this, FileDialogEntityGeneratedRegistrarRegisterSchemaClosure9)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntityGeneratedRegistrarRegisterSchemaClosure10)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::renamedItem)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::renamedItem)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::targetEntry)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::targetEntry)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::targetDirectoryValidationError)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::targetDirectoryValidationError)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::settings)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::settings)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::underSharedRootsOnly)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::underSharedRootsOnly)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::confirmName)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::confirmName)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::allowFile)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::allowFile)
      }
    }
    run {
      val attribute = RTfindAttribute(this, FileDialogEntity::allowFolder)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::allowFolder)
      }
    }
    run {
      // Same split as the Closure9 block: the attribute is found by Closure27 but Closure28 is
      // what gets attached.
      val attribute = RTfindAttribute(this, FileDialogEntityGeneratedRegistrarRegisterSchemaClosure27)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntityGeneratedRegistrarRegisterSchemaClosure28)
      }
    }
    run {
      // From here to useCounter, the lookup uses the supertype's property (DialogEntity or
      // LayoutEntity) while the attach uses FileDialogEntity's own property. The inherited
      // attribute thereby gains this entity's property, and none of these five is declared in this
      // file.
      val attribute = RTfindAttribute(this, DialogEntity<*>::closeOn)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::closeOn)
      }
    }
    run {
      val attribute = RTfindAttribute(this, DialogEntity<*>::focusPolicy)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::focusPolicy)
      }
    }
    run {
      // parent, focusCounter and useCounter are found through LayoutEntity and reappear as the
      // first three arguments of the schema returned at the end.
      val attribute = RTfindAttribute(this, LayoutEntity::parent)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::parent)
      }
    }
    run {
      val attribute = RTfindAttribute(this, LayoutEntity::focusCounter)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::focusCounter)
      }
    }
    run {
      val attribute = RTfindAttribute(this, LayoutEntity::useCounter)
      if (attribute != null) {
        RTaddPropertyToAttribute(this, attribute, FileDialogEntity::useCounter)
      }
    }
    run {
      // Declarations cover only FileDialogEntity's own attributes, each named as fully qualified
      // class, slash, property. The eight RTSchemaConstructor flags differ between attributes.
      // allowFile, allowFolder, confirmName, newFile and underSharedRootsOnly set only the seventh
      // flag.
      RTdeclareAttribute(this,
                         FileDialogEntity::allowFile,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/allowFile",
                         RTSchemaConstructor(false, false, false, false, false, false, true, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::allowFolder,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/allowFolder",
                         RTSchemaConstructor(false, false, false, false, false, false, true, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::confirmName,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/confirmName",
                         RTSchemaConstructor(false, false, false, false, false, false, true, false))
    }
    run {
      // history and settings are the only declarations that set both the second and the seventh
      // flag.
      RTdeclareAttribute(this,
                         FileDialogEntity::history,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/history",
                         RTSchemaConstructor(false, true, false, false, false, false, true, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::newFile,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/newFile",
                         RTSchemaConstructor(false, false, false, false, false, false, true, false))
    }
    run {
      // newFileName, newFileValidationError, the onCancel entry, renamedItem and
      // targetDirectoryValidationError pass all eight flags as false.
      RTdeclareAttribute(this,
                         FileDialogEntity::newFileName,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/newFileName",
                         RTSchemaConstructor(false, false, false, false, false, false, false, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::newFileValidationError,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/newFileValidationError",
                         RTSchemaConstructor(false, false, false, false, false, false, false, false))
    }
    run {
      // Unlike the other declarations, this one keys the attribute by Closure46 instead of a
      // property reference, under the onCancel name.
      RTdeclareAttribute(this,
                         FileDialogEntityGeneratedRegistrarRegisterSchemaClosure46,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/onCancel",
                         RTSchemaConstructor(false, false, false, false, false, false, false, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::renamedItem,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/renamedItem",
                         RTSchemaConstructor(false, false, false, false, false, false, false, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::settings,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/settings",
                         RTSchemaConstructor(false, true, false, false, false, false, true, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::targetDirectoryValidationError,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/targetDirectoryValidationError",
                         RTSchemaConstructor(false, false, false, false, false, false, false, false))
    }
    run {
      // targetEntry is the only declaration that sets the second flag without the seventh.
      RTdeclareAttribute(this,
                         FileDialogEntity::targetEntry,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/targetEntry",
                         RTSchemaConstructor(false, true, false, false, false, false, false, false))
    }
    run {
      RTdeclareAttribute(this,
                         FileDialogEntity::underSharedRootsOnly,
                         "fleet.frontend.filetree.chooser.FileDialogEntity/underSharedRootsOnly",
                         RTSchemaConstructor(false, false, false, false, false, false, true, false))
    }
    // Each of the 19 lookups is asserted non-null with !!, so if any attribute still cannot be
    // found here, registration throws NullPointerException rather than returning a partial schema.
    // Arguments are positional and must follow the FileDialogEntityGeneratedSchema constructor
    // order. The LayoutEntity and DialogEntity attributes come first, with Closure56 between
    // closeOn and focusPolicy. FileDialogEntity's own attributes follow, with Closure65 between
    // newFileValidationError and renamedItem.
    return FileDialogEntityGeneratedSchema(
      RTfindAttribute(this, LayoutEntity::focusCounter)!!,
      RTfindAttribute(this, LayoutEntity::parent)!!,
      RTfindAttribute(this, LayoutEntity::useCounter)!!,
      RTfindAttribute(this, DialogEntity<*>::closeOn)!!,
      RTfindAttribute(this, FileDialogEntityGeneratedRegistrarRegisterSchemaClosure56)!!,
      RTfindAttribute(this, DialogEntity<*>::focusPolicy)!!,
      RTfindAttribute(this, FileDialogEntity::allowFile)!!,
      RTfindAttribute(this, FileDialogEntity::allowFolder)!!,
      RTfindAttribute(this, FileDialogEntity::confirmName)!!,
      RTfindAttribute(this, FileDialogEntity::history)!!,
      RTfindAttribute(this, FileDialogEntity::newFile)!!,
      RTfindAttribute(this, FileDialogEntity::newFileName)!!,
      RTfindAttribute(this, FileDialogEntity::newFileValidationError)!!,
      RTfindAttribute(this, FileDialogEntityGeneratedRegistrarRegisterSchemaClosure65)!!,
      RTfindAttribute(this, FileDialogEntity::renamedItem)!!,
      RTfindAttribute(this, FileDialogEntity::settings)!!,
      RTfindAttribute(this, FileDialogEntity::targetDirectoryValidationError)!!,
      RTfindAttribute(this, FileDialogEntity::targetEntry)!!,
      RTfindAttribute(this, FileDialogEntity::underSharedRootsOnly)!!
    )
  }
}
