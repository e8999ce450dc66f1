/*
 * Syntax-tree helpers for XML formatting: xml:space checks, tag-name tests, walks to the root and
 * to ancestors, and a bounded forward search. JvmName wrappers expose the extensions as ordinary
 * functions.
 */
package fleet.language.xml.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.next
import fleet.language.xml.isXmlWhiteSpace
import fleet.language.xml.xmlTagAttributeValue
import fleet.language.xml.xmlTagName

fun SyntaxNode?.isPreserveSpaceTag(): Boolean {
  // Case-insensitive; a null node or a missing attribute yields false.
  return this?.xmlTagAttributeValue("xml:space")?.contentEquals("preserve", true) == true
}

fun SyntaxNode?.isDefaultSpaceTag(): Boolean {
  return this?.xmlTagAttributeValue("xml:space")?.contentEquals("default", true) == true
}

fun isNotXmlWhiteSpace(type: Any): Boolean = !isXmlWhiteSpace(type)

fun SyntaxNode.root(): SyntaxNode {
  // Follows parent() until it returns null; the sequence starts with this, so last() always has an
  // element.
  return generateSequence(this){ it.parent() }.last()
}

fun findNode(firstInclusive: SyntaxNode, endInclusive: SyntaxNode, rule: (SyntaxNode) -> Boolean): SyntaxNode? {
  var current = firstInclusive
  // Tests firstInclusive first; returns null when endInclusive is reached without a match, and
  // throws if next() runs out before endInclusive.
  while (!rule(current)) {
    if (current == endInclusive)
      return null
    else {
      current = current.next() ?: throw Exception("inclusive end node does not found after first node")
    }
  }
  return current
}

// walks up `level` parents; null once the root has been passed
fun SyntaxNode.ancestor(level: Int): SyntaxNode? {
  var n: SyntaxNode? = this
  // A level of zero or less skips the loop and returns this.
  for (i in 1..level) {
    n = n?.parent()
  }
  return n
}

fun SyntaxNode?.isTag(name: String): Boolean {
  return this?.xmlTagName()?.equals(name, true) == true
}

/**
 * A distinct JVM name is needed because the nullable-receiver extension has the same JVM
 * signature.
 */
@JvmName("isPreserveSpaceTagOf")
fun isPreserveSpaceTag(node: SyntaxNode?): Boolean = node.isPreserveSpaceTag()

@JvmName("isDefaultSpaceTagOf")
fun isDefaultSpaceTag(node: SyntaxNode?): Boolean = node.isDefaultSpaceTag()

@JvmName("rootOf")
fun root(node: SyntaxNode): SyntaxNode = node.root()

@JvmName("ancestorOf")
fun ancestor(node: SyntaxNode, level: Int): SyntaxNode? = node.ancestor(level)
