package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/**
 * Links a stored dialog options entity to a callback that receives two strings.
 */
data class ProfilingParametersEntity constructor (override val eid: Int) : Entity {
  public val options: ProfilingParametersDialogOptions by OptionsAttr

  /**
   * Never serialized: the callback is a transient attribute, so it lives only in memory.
   */
  public val callback: suspend (String, String) -> Unit by CallbackAttr

  public companion object: EntityType<ProfilingParametersEntity>(ProfilingParametersEntity::class, ::ProfilingParametersEntity) {
    @get:JvmName("getOptionsAttribute") val optionsAttr get() = OptionsAttr
    public val OptionsAttr: Required<ProfilingParametersDialogOptions> = requiredRef("options")

    @get:JvmName("getCallbackAttribute") val callbackAttr get() = CallbackAttr
    /**
     * Transient because a suspend lambda has no serializer.
     */
    public val CallbackAttr: Required<suspend (String, String) -> Unit> = requiredTransient("callback")
  }
}
