/*
 * Assembles the XML typing assists. The XML-specific handlers for '>' and '/' and for Enter inside
 * a tag are registered ahead of the generic brace, quote and backspace helpers. Each XML handler
 * either consumes the keystroke with stopPropagation or leaves it to later handlers with
 * continuePropagation.
 */
package fleet.language.xml

import andel.editor.MutableDocument
import andel.editor.insertAfterCaret
import andel.editor.insertBeforeCaret

import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.aspects.getNodeAspectProvider
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.backspaceDeindent
import fleet.frontend.lang.typingAssist.backspaceQuote
import fleet.frontend.lang.typingAssist.backspaceSmart
import fleet.frontend.lang.typingAssist.backspaceSpace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes

internal val xmlTypingAssists: TypingAssistsBuilder = assists {
  xmlGt()
  xmlSlash()
  enterInXmlHtmlTag()
  autoCloseBrace("{([", "])}")
  embraceBrace("{([")
  autoCloseQuote()
  embraceQuotes()
  backspaceQuote()
  backspaceBrace
  backspaceSmart
  backspaceSpace
  backspaceDeindent
}

/**
 * Handles a typed '>'. When getXmlGtCloseTagInsert returns text, the '>' goes before the caret and
 * that text goes after it, so the caret ends between them. Otherwise, and whenever there is no
 * syntax tree, the keystroke is passed on. handleTagFragments is forwarded unchanged.
 */
internal fun TypingAssistsBuilder.xmlGt(handleTagFragments: Boolean = false) {
  char("xml:gt") {
    inputFilter = ">"
    handler {
      val root = getActualAST()?.root()
      val insertion =
        if (root != null) {
          getXmlGtCloseTagInsert(root, currentCaret.offset,
                                 handleTagFragments,
                                 getNodeAspectProvider(document as MutableDocument))
        } else {
          null
        }

      if (insertion != null) {
        insertBeforeCaret(">")
        insertAfterCaret(insertion)
        stopPropagation
      }
      else {
        continuePropagation
      }
    }
  }
}

/**
 * Handles a typed '/'. It first tries to turn the tag into a self-closing one. Failing that, it
 * inserts "/>" when the tag can be completed. With no syntax tree, or when neither applies, the
 * keystroke is passed on.
 */
internal fun TypingAssistsBuilder.xmlSlash() {
  char("xml:slash") {
    inputFilter = "/"
    handler {
      val root = getActualAST()?.root() ?: return@handler continuePropagation
      val leafAtCaret = getLeafUnderTheCaret(root, currentCaret.offset)

      when {
        tryTransformIntoSelfClosingTag(this, currentCaret, leafAtCaret) -> stopPropagation
        canTagBeCompleted(root, currentCaret, leafAtCaret,
                          getNodeAspectProvider(document as MutableDocument)) -> {
          // The inserted "/>" already contains the typed slash, and stopPropagation keeps it from
          // being inserted a second time.
          insertBeforeCaret("/>")
          stopPropagation
        }
        else -> continuePropagation
      }
    }
  }
}
