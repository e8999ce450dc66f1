/*
 * Defines a database entity that pairs an async profiler handler with a stop-options string, both
 * required attributes read through property delegation.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.profiling.core.idea.AsyncProfilerHandler
import kotlinx.serialization.builtins.serializer

data class ProfilerEntity(override val eid: EID) : Entity {
  val profiler: AsyncProfilerHandler by ProfilerAttr
  val stopOptions: String by StopOptionsAttr

  companion object : EntityType<ProfilerEntity>(ProfilerEntity::class, ::ProfilerEntity) {
    /**
     * JvmName prevents a JVM getter clash, because ProfilerAttr and profilerAttr would both
     * compile to getProfilerAttr.
     */
    @get:JvmName("getProfilerAttribute") val profilerAttr get() = ProfilerAttr
    /**
     * Declared as transient with no serializer, unlike StopOptionsAttr, which gets
     * String.serializer().
     */
    val ProfilerAttr: Required<AsyncProfilerHandler> = requiredTransient("profiler")

    @get:JvmName("getStopOptionsAttribute") val stopOptionsAttr get() = StopOptionsAttr
    val StopOptionsAttr: Required<String> = requiredValue("stopOptions", String.serializer())
  }
}
