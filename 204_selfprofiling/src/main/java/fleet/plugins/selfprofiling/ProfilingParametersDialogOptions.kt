/*
 * Declares a database entity with two required string attributes, the profiling dialog's start and
 * stop option texts. The companion defines both attributes with string serializers and gives each
 * a lower-camel alias.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.serializer

data class ProfilingParametersDialogOptions constructor (override val eid: Int) : Entity {
  public val startOptions: String by StartOptionsAttr

  public val stopOptions: String by StopOptionsAttr

  public companion object: EntityType<ProfilingParametersDialogOptions>(ProfilingParametersDialogOptions::class, ::ProfilingParametersDialogOptions) {
    /**
     * JvmName keeps this getter apart from the one for StartOptionsAttr, since both would
     * otherwise compile to getStartOptionsAttr; the same holds for the stop pair below.
     */
    @get:JvmName("getStartOptionsAttribute") val startOptionsAttr get() = StartOptionsAttr
    public val StartOptionsAttr: Required<String> = requiredValue("startOptions", String.serializer())

    @get:JvmName("getStopOptionsAttribute") val stopOptionsAttr get() = StopOptionsAttr
    public val StopOptionsAttr: Required<String> = requiredValue("stopOptions", String.serializer())
  }
}
