package fleet.docker.frontend

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Reads the forwarded ports from their JSON form, for example "[8080,5432]".
 */
internal class DockerPluginLoadForwardedPortsClosure10x1x1(private val ports: String) : () -> List<Int> {
  override fun invoke(): List<Int> = Json.decodeFromString(ListSerializer(Int.serializer()), ports)
}
