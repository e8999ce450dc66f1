/*
 * A callback that fills a DocumentBasedRunConfigEntity with the config name, its group and a
 * TaskType taken from the JSON "type" field. A missing or non-primitive "type" raises
 * ParsingException.
 */
package fleet.frontend.run.impl.config

import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.protocol.run.TaskType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

class RunConfigFileParsingCreateSharedEntitiesClosure3x2(
  private val configName: String,
  private val group: DocumentBasedRunConfigGroupEntity,
  private val json: JsonObject
) : (DocumentBasedRunConfigEntity) -> Unit {
  override fun invoke(it: DocumentBasedRunConfigEntity) {
    // Name and group are assigned before validation, so they are already set if a ParsingException
    // follows.
    it.name = configName
    it.groupEntity = group
    val type = "type"
    if (!json.containsKey(type)) {
      throw ParsingException("Cannot find required field $type")
    }
    val primitive = json[type] as? JsonPrimitive
      ?: throw ParsingException("Required field $type has wrong type, expected ${JsonPrimitive::class}")
    // JsonNull is a JsonPrimitive whose contentOrNull is null, so "type": null yields
    // TaskType("").
    it.type = TaskType(primitive.contentOrNull ?: "")
  }
}
