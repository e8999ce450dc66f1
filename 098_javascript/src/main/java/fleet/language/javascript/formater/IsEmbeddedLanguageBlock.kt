package fleet.language.javascript.formater

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/** Whether this node is in another language than its parent, as a style or script block embedded in the file. */
internal val SyntaxNode.isEmbeddedLanguageBlock: Boolean
  get() {
    val parentLanguage = parent()?.language ?: return false
    return language != null && language != parentLanguage
  }
