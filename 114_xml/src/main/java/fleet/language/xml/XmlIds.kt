package fleet.language.xml

import fleet.api.workspace.document.LanguageId

/** The language of HTML documents (the same as [HtmlId]). */
val htmlId: LanguageId get() = HtmlId

/** The language of XML documents (the same as [XmlId]). */
val xmlId: LanguageId get() = XmlId
