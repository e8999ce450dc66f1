// Stand-in for the platform's read-only XML element model.
package com.intellij.util.xml.dom

class XmlElement(
  val name: String,
  val attributes: Map<String, String>,
  val children: List<XmlElement>,
  val content: String?,
) {
  fun getAttributeValue(name: String): String? = attributes[name]

  fun getChild(name: String): XmlElement? = children.firstOrNull { it.name == name }

  fun children(name: String): Sequence<XmlElement> = children.asSequence().filter { it.name == name }

  /** This element and all below it, depth first. */
  fun asSequence(): Sequence<XmlElement> = sequence {
    yield(this@XmlElement)
    for (c in children) yieldAll(c.asSequence())
  }

  override fun toString(): String = "<$name $attributes>"
}

/** The element tree of an XML text, without comments and processing instructions. */
fun readXmlAsModel(input: java.io.InputStream): XmlElement {
  val doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().apply {
    isNamespaceAware = false
    setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
  }.newDocumentBuilder().parse(input)
  fun convert(e: org.w3c.dom.Element): XmlElement {
    val attrs = LinkedHashMap<String, String>()
    for (i in 0 until e.attributes.length) e.attributes.item(i).let { attrs[it.nodeName] = it.nodeValue }
    val kids = ArrayList<XmlElement>()
    val text = StringBuilder()
    for (i in 0 until e.childNodes.length) {
      when (val n = e.childNodes.item(i)) {
        is org.w3c.dom.Element -> kids += convert(n)
        is org.w3c.dom.Text -> text.append(n.data)
      }
    }
    return XmlElement(e.tagName, attrs, kids, text.toString().trim().ifEmpty { null })
  }
  return convert(doc.documentElement)
}
