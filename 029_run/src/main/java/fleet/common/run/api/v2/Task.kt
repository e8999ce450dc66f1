/*
 * Converts tasks to and from RpcTask: runTask stores a class name and a serializer, then toRpc and
 * toTask look that entry up by name to encode or decode JSON, so registration must come first.
 */
package fleet.common.run.api.v2

import com.jetbrains.rhizomedb.entity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.v2.RpcTask
import fleet.protocol.run.v2.Task
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlin.reflect.KClass

fun <T : Task> ContributionScope.runTask(type: KClass<T>, serializer: KSerializer<T>, @Suppress("UNUSED_PARAMETER") runJsonSerializer: KSerializer<T>? = null) {
  new(RunTaskEntity) {
    it.set(RunTaskEntity.fqName, type.qualifiedName!!)
    @Suppress("UNCHECKED_CAST")
    it.set(RunTaskEntity.serializer, serializer as KSerializer<Task>)
  }
}

fun <T : Task> T.toRpc(): RpcTask {
  val fqName = this::class.qualifiedName!!
  // Throws if no entity was registered under this class name; the cast back to KSerializer<T> is
  // unchecked.
  @Suppress("UNCHECKED_CAST")
  val serializer = (entity(RunTaskEntity.fqName, fqName)!! as RunTaskEntity).serializer as KSerializer<T>
  return RpcTask(fqName, Json.encodeToJsonElement(serializer, this))
}

fun RpcTask.toTask(): Task {
  val serializer = (entity(RunTaskEntity.fqName, taskKClassFQName)!! as RunTaskEntity).serializer
  return Json.decodeFromJsonElement(serializer, task)
}
