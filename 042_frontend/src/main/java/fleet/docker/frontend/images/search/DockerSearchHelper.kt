/*
 * Turns JSON text, or a UTF-8 classpath resource, into an instance of the requested class through
 * one shared Jackson ObjectMapper.
 */
package fleet.docker.frontend.images.search

import com.fasterxml.jackson.databind.ObjectMapper
import fleet.util.logging.KLoggers
import java.io.IOException
import kotlin.reflect.KClass

internal class DockerSearchHelper {
  fun <T : Any> parseJSON(json: String, clazz: KClass<T>): T? {
    return mapper.readValue(json, clazz.java)
  }

  fun <T : Any> parseJSONResource(resourcePath: String, clazz: KClass<T>): T? {
    // A missing resource returns null. Jackson parse errors are IOExceptions, so read and parse
    // failures are both logged here and return null, while direct parseJSON calls still throw.
    val url = DockerSearchHelper::class.java.getResource(resourcePath) ?: return null
    return try {
      val json = String(url.readBytes(), Charsets.UTF_8)
      parseJSON(json, clazz)
    }
    catch (e: IOException) {
      KLoggers.logger(DockerSearchHelper::class).error(e) { "Can't read bundled resource: $resourcePath" }
      null
    }
  }
  private val mapper = ObjectMapper()
}
