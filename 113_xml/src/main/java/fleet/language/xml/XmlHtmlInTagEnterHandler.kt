/*
 * Singleton object that inherits all its behaviour from XmlInTagEnterHandlerBase and adds nothing
 * of its own.
 */
package fleet.language.xml

object XmlHtmlInTagEnterHandler : XmlInTagEnterHandlerBase()
