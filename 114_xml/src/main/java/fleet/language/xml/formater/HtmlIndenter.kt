/*
 * Reuses the XML indenting base for HTML by supplying the HTML rule set.
 */
package fleet.language.xml.formater

import fleet.ast.NodeAspectProvider
import fleet.frontend.lang.aspects.DbAspectProvider

/**
 * The aspect provider defaults to DbAspectProvider unless another one is passed in.
 */
class HtmlIndenter(
  aspectProvider: NodeAspectProvider = DbAspectProvider
) : XmlIndenterBase(htmlIndentingRulesSet, aspectProvider)
