/*
 * Typed property access for a stored LspGenericConfiguratorEntity: each property reads or writes
 * one attribute by its numeric id, taken from the schema object passed in at construction.
 */
package fleet.workspace.lsp.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.fs.ConfiguratorId
import fleet.common.fs.Pattern
import fleet.common.fs.SharedConfiguratorEntity

public class LspGenericConfiguratorEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    public val entitySchema: LspGenericConfiguratorEntityGeneratedSchema
) :
    BaseEntity(eid, LspGenericConfiguratorEntity::class, initialized), LspGenericConfiguratorEntity {
  /**
   * The nullable cast lets a stored null read back as null; the other three casts are non-null and
   * throw on a null value.
   */
  public override var sharedConfiguration: SharedConfiguratorEntity?
    get() = RTget(this, entitySchema.sharedConfigurationAttr) as SharedConfiguratorEntity?
    set(v) = RTset(this, entitySchema.sharedConfigurationAttr, v)

  public override var configuratorId: ConfiguratorId
    get() = RTget(this, entitySchema.configuratorIdAttr) as ConfiguratorId
    set(v) = RTset(this, entitySchema.configuratorIdAttr, v)

  public override var labelName: String
    get() = RTget(this, entitySchema.labelNameAttr) as String
    set(v) = RTset(this, entitySchema.labelNameAttr, v)

  /**
   * The List<Pattern> cast is unchecked, so element types are not verified when read.
   */
  public override var patterns: List<Pattern>
    get() = RTget(this, entitySchema.patternsAttr) as List<Pattern>
    set(v) = RTset(this, entitySchema.patternsAttr, v)
}
