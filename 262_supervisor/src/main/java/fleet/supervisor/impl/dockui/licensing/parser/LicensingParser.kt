/*
 * Turns license HTML into a tree of Node values. parseLicense cuts out the content div, and
 * parseInnerText uses one combined regex to split text into link or tag blocks, keeping the
 * non-blank text between them as Text nodes. blockToNode turns each block into a Link, or into a
 * ParentNode by calling parseInnerText again on the tag's body.
 */
package fleet.supervisor.impl.dockui.licensing.parser

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Lazy matching ends each block at the first closing tag with the same title.
 */
private val xmlOrListPattern: String =
  TagType.entries.joinToString(separator = "|") { "<${it.title}>.*?</${it.title}>" }
private val linkUrlGroupName = "linkUrl"
private val linkTextGroupName = "linkText"
private val linkPattern: String = "<a\\s+href=\"(?<$linkUrlGroupName>.*?)\">(?<$linkTextGroupName>.*?)</a>"
private val xmlBlockRegex = Regex("$linkPattern|$xmlOrListPattern", RegexOption.DOT_MATCHES_ALL)
private val linkRegex = Regex(linkPattern, RegexOption.DOT_MATCHES_ALL)

fun parseLicense(text: String): Node.ParentNode {
  // The content stops at the first closing div after the marker.
  val innerText = text.substringAfter("\"licenseContent\">").substringBefore("</div>")
  return Node.ParentNode(TagType.div, parseInnerText(innerText))
}

private fun parseInnerText(text: String): List<Node> {
  val aggregator = mutableListOf<Node>()
  var startIndex = 0

  for (currentTag in xmlBlockRegex.findAll(text)) {
    val startFreeText = currentTag.range.first
    if (startIndex < startFreeText) {
      text.substring(startIndex, startFreeText).takeIf { it.isNotBlank() }?.let {
        aggregator.add(Node.Text(it))
      }
    }
    // A block matched over 2..9 moves startIndex to 10, so the next free text starts right after
    // it.
    startIndex = currentTag.range.last + 1
    aggregator.add(blockToNode(currentTag.value))
  }

  if (startIndex < text.length) {
    text.substring(startIndex, text.length).takeIf { it.isNotBlank() }?.let {
      aggregator.add(Node.Text(it))
    }
  }
  return aggregator
}

private fun blockToNode(text: String): Node {
  val linkMatch = linkRegex.matchEntire(text)
  if (linkMatch != null) {
    return Node.Link(linkMatch.groups[linkUrlGroupName]!!.value, linkMatch.groups[linkTextGroupName]!!.value)
  } else {
    TagType.entries.forEach {
      // A block from the tag alternation starts and ends with one title, so this loop finds it;
      // trimIndent strips the body's shared indentation.
      if (text.startsWith("<${it.title}>") && text.endsWith("</${it.title}>")) {
        return Node.ParentNode(
          it,
          parseInnerText(
            text
              .substringAfter("<${it.title}>")
              .substringBeforeLast("</${it.title}>")
              .trimIndent()
          )
        )
      }
    }
  }
  // Reached only when the block matches neither the link pattern nor any tag's start and end.
  return Node.Text(text)
}
