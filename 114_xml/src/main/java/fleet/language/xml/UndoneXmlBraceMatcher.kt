package fleet.language.xml

import fleet.ast.NodeAspectProvider
import fleet.com.intellij.psi.xml.XmlElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.firstLeaf
import fleet.com.jetbrains.lang.syntax.next

internal object UndoneXmlBraceMatcher {
  /**
   * checks if the given startTag and all possible nested tags are balanced,
   * it is assumed that startTag is known not to be balanced
   *
   * in case of <dummy><a></dummy> and <a> being startTag this returns false
   */
  internal fun isUndoneXmlTagBalanced(
    tag: SyntaxNode,
    caretPosition: Long,
    aspectProvider: NodeAspectProvider
  ): Boolean {

    val tagNameElement = tag.tryGetTagNameElement(aspectProvider)
    // if caret in the tag name, cut off tag name beyond caret position
    val tagName = tagNameElement.let { nameElem ->
      when {
        nameElem == null -> ""
        // End offset is exclusive, so a caret right after the name keeps the whole name.
        caretPosition >= nameElem.startOffset && caretPosition < nameElem.endOffset -> {
          // Example: name "div" at offset 10 with caret at 12 keeps "di".
          nameElem.text.subSequence(0, (caretPosition - nameElem.startOffset).toInt())
        }
        else -> nameElem.text
      }
    }

    // to avoid skipping valid nested tags like <foo><div>ba<div/><div/>r</foo>
    // we have to check out, if the broken tag name match ancestors names
    var openingTags = 1
    // Each enclosing tag with the same (possibly cut) name adds one expected closing tag, so
    // <div><div|> needs two </div>.
    var ancestorBlock = tag.parent()
    while (
      aspectProvider.isTagDeclaration(ancestorBlock) &&
      (ancestorBlock!!.xmlTagName()?.contentEquals(tagName) == true)
    ) {
      openingTags++
      ancestorBlock = ancestorBlock.parent()
    }

    // openingTags is at least 1 here, so every early exit in this method reports unbalanced.
    val tagBodyStartToken = tag.tryGetBodyStart() ?: return openingTags == 0

    var current: SyntaxNode = tagBodyStartToken
    while (true) {
      current = current.thisOrNext { it.type == XmlElementType.XML_END_TAG_START || it.type == XmlElementType.XML_START_TAG_START } ?: return openingTags == 0

      when (current.type) {
        XmlElementType.XML_START_TAG_START -> {
          // skip nested tags
          current = current.findEndOfTag(0, aspectProvider) ?: return openingTags == 0
        }
        XmlElementType.XML_END_TAG_START -> {
          val closingTagName = current.tryGetTagName(aspectProvider) ?: ""
          // The first closer with a different name ends the search; names are compared
          // case-sensitively.
          if (!(tagName.contentEquals(closingTagName))) {
            return openingTags == 0
          }
          openingTags--
          // in case of closing tags we can immideately select end of tag name
          // need to check if there can be whitespace between <name and /name>. Didn't the parser break?
          val tagEnd = current.nextNonXmlWs { it.type == XmlElementType.XML_TAG_END } ?: return openingTags == 0

          // Resume after the closing '>' so the next closer can be counted.
          current = tagEnd.nextNonXmlWsToken() ?: return openingTags == 0
        }
      }
    }
  }

  private fun SyntaxNode.findEndOfTag(recDepth: Int, nodeAspectProvider: NodeAspectProvider): SyntaxNode? {
    // Depth cap stops runaway recursion on deeply nested input; past 100 levels the tag counts as
    // never closed.
    if (recDepth > 100) {
      return null
    }

    val tagName = tryGetTagName(nodeAspectProvider) ?: ""
    var current = tryGetBodyStart() ?: return null
    while (true) {
      current = when (current.type) {
        XmlElementType.XML_EMPTY_ELEMENT_END -> {
          // Self-closing tag: the end is the node right after '/>'.
          return current.next()
        }
        XmlElementType.XML_END_TAG_START -> {
          return current.tryGetTagName(nodeAspectProvider)?.let { closingTagName ->
            if (closingTagName.contentEquals(tagName)) {
              // A closer with another name, or one lacking '>', yields null and aborts the outer
              // scan.
              current.nextNonXmlWs { it.type == XmlElementType.XML_TAG_END }?.next()
            } else {
              null
            }
          }
        }
        XmlElementType.XML_START_TAG_START -> {
          // Recursion returns the node after the nested tag's end, so scanning continues past it.
          current.findEndOfTag(recDepth + 1, nodeAspectProvider) ?: return null
        }
        else -> {
          current.next() ?: return null
        }
      }
    }
  }

  private fun SyntaxNode.tryGetTagName(nodeAspectProvider: NodeAspectProvider): CharSequence? =
    tryGetTagNameElement(nodeAspectProvider)?.text

  /** Iterates the base xml token (tag) from its beginning until it finds a body start
   * @return body start token or null in case the last body start was not found
   * */
  private fun SyntaxNode.tryGetBodyStart(): SyntaxNode? {
    // Works on both a tag declaration and its first token.
    val leaf = this.firstLeaf() ?: this
    if (leaf.type != XmlElementType.XML_START_TAG_START) {
      return null
    }

    var current: SyntaxNode? = leaf.nextToken() ?: return null

    if (current?.isTagName() == true) {
      current = current.nextToken() ?: return null
    }

    return when (current?.type) {
      // After '>' the body starts at the next token.
      XmlElementType.XML_TAG_END -> current.nextToken()
      // For '/>' there is no body, so the marker itself is returned and findEndOfTag stops on it.
      XmlElementType.XML_EMPTY_ELEMENT_END -> current
      else -> current
    }
  }

  private fun SyntaxNode.tryGetTagNameElement(aspectProvider: NodeAspectProvider): SyntaxNode? {
    val startElem = when {
      // A tag declaration starts with its '<' child, from which the name is searched.
      aspectProvider.isTagDeclaration(this) -> firstChild()
      type == XmlElementType.XML_START_TAG_START -> this
      type == XmlElementType.XML_END_TAG_START -> this
      else -> null
    } ?: return null

    // Returns null when the token after the start is not a tag name, e.g. "<>" or "</>".
    val xmlName = startElem.nextNonXmlWsSibling() ?: return null

    if (xmlName.isTagName()) {
      return xmlName
    }
    return null
  }

  /**
   * Unlike nextNonXmlWs, the starting node itself is tested first.
   */
  private fun SyntaxNode.thisOrNext(f: (SyntaxNode) -> Boolean): SyntaxNode?  {
    return if (f(this)) {
      this
    } else {
      nextNonXmlWs(f)
    }
  }
}
