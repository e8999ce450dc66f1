// Stand-in for the TextMate plugin's plist readers: JSON and XML property lists into a Plist.
package org.jetbrains.plugins.textmate.plist

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import org.w3c.dom.Element
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory

@OptIn(ExperimentalSerializationApi::class)
private val lenientJson = Json {
  isLenient = true
  allowComments = true
  allowTrailingComma = true
}

/** Parses JSON text that may hold comments and trailing commas. */
fun parseLenientJson(text: String): JsonElement = lenientJson.parseToJsonElement(text)

/** Reads a JSON document whose top level is an object. */
fun readJsonPlist(input: InputStream): Plist =
  jsonToPlistValue(parseLenientJson(input.reader(Charsets.UTF_8).readText())) as? Plist ?: Plist.EMPTY

fun jsonToPlistValue(element: JsonElement): Any? = when (element) {
  is JsonNull -> null
  is JsonObject -> Plist(element.mapValues { jsonToPlistValue(it.value) })
  is JsonArray -> element.map { jsonToPlistValue(it) }
  is JsonPrimitive -> when {
    element.isString -> element.content
    element.booleanOrNull != null -> element.booleanOrNull
    element.longOrNull != null -> element.longOrNull
    else -> element.doubleOrNull
  }
}

/** Reads an XML property list whose top level is a dict; the DTD is not fetched. */
fun readXmlPlist(input: InputStream): Plist {
  val factory = DocumentBuilderFactory.newInstance()
  factory.isValidating = false
  factory.isNamespaceAware = false
  runCatching { factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) }
  val document = factory.newDocumentBuilder().parse(input)
  val root = document.documentElement
  val top = childElements(root).firstOrNull() ?: return Plist.EMPTY
  return xmlToPlistValue(top) as? Plist ?: Plist.EMPTY
}

private fun childElements(element: Element): List<Element> {
  val nodes = element.childNodes
  return (0 until nodes.length).mapNotNull { nodes.item(it) as? Element }
}

private fun xmlToPlistValue(element: Element): Any? = when (element.tagName) {
  "dict" -> {
    val map = LinkedHashMap<String, Any?>()
    var key: String? = null
    for (child in childElements(element)) {
      if (child.tagName == "key") key = child.textContent
      else if (key != null) {
        map[key] = xmlToPlistValue(child)
        key = null
      }
    }
    Plist(map)
  }
  "array" -> childElements(element).map { xmlToPlistValue(it) }
  "true" -> true
  "false" -> false
  "integer" -> element.textContent.trim().toLongOrNull()
  "real" -> element.textContent.trim().toDoubleOrNull()
  else -> element.textContent
}
