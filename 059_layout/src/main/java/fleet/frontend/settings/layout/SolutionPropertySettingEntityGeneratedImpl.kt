/*
 * Backs every SolutionPropertySettingEntity property with an attribute from entitySchema. Getters
 * read through RTget and cast to the declared type, and setters write through RTset. Apart from
 * entitySchema, the class keeps no property values of its own.
 */
package fleet.frontend.settings.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.fs.SharedProjectRootEntity

public class SolutionPropertySettingEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    public val entitySchema: SolutionPropertySettingEntityGeneratedSchema,
) :
    BaseEntity(eid, SolutionPropertySettingEntity::class, initialized),
    SolutionPropertySettingEntity {
  override var name: String
    get() {
      return RTget(this, entitySchema.nameAttr) as String
    }
    set(value) {
      RTset(this, entitySchema.nameAttr, value)
    }

  override var options: Set<String>
    get() {
      // The cast cannot check the element type, so a set holding non-strings would only fail
      // later, when its elements are used.
      return RTget(this, entitySchema.optionsAttr) as Set<String>
    }
    set(value) {
      RTset(this, entitySchema.optionsAttr, value)
    }

  override var root: SharedProjectRootEntity
    get() {
      return RTget(this, entitySchema.rootAttr) as SharedProjectRootEntity
    }
    set(value) {
      RTset(this, entitySchema.rootAttr, value)
    }

  override var value: String?
    get() {
      // Casting to String? lets null through; the renderer shows a null value as Missing.
      return RTget(this, entitySchema.valueAttr) as String?
    }
    set(value) {
      RTset(this, entitySchema.valueAttr, value)
    }
}
