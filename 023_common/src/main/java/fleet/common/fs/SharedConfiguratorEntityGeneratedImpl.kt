/*
 * Implements SharedConfiguratorEntity on the runtime entity base. Each property reads its value
 * through RTget and writes it through RTset, using an attribute handle held in the generated
 * schema.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.bundles.PluginName
import fleet.util.UID

class SharedConfiguratorEntityGeneratedImpl(eid: EID,
                                            initialized: Boolean,
                                            entitySchema: SharedConfiguratorEntityGeneratedSchema)
  : BaseEntity(eid, SharedConfiguratorEntity::class, initialized), SharedConfiguratorEntity {
  /**
   * This is the schema the registrar's registerSchema returns. Its setter is private, so the
   * attribute handles can only be swapped from inside this class.
   */
  var entitySchema: SharedConfiguratorEntityGeneratedSchema = entitySchema
    private set

  override var uid: UID
    get() = RTget(entitySchema.uidAttr)
    set(value: UID) = RTset(entitySchema.uidAttr, value)
  override var configuratorId: ConfiguratorId
    get() = RTget(entitySchema.configuratorIdAttr)
    set(id: ConfiguratorId) = RTset(entitySchema.configuratorIdAttr, id)
  override var pluginName: PluginName?
    get() = RTget(entitySchema.pluginNameAttr)
    set(name: PluginName?) = RTset(entitySchema.pluginNameAttr, name)
}
