// Stands in for the Java parser of the maker's language support; no part holds it, so its file parser marks the
// declarations and blocks that the Java part's symbols and folds read (no statements or expressions), and its expression
// parser one plain node.
package fleet.com.intellij.lang.java.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.java.JavaLanguage
import fleet.com.intellij.psi.java.JavaTokenType
import fleet.com.intellij.psi.java.impl.source.tree.JavaElementType
import fleet.com.intellij.psi.tree.IElementType

class JavaParser {
  /** Takes all the input into one node of [type]. */
  class PlainRuleParser(private val type: IElementType) {
    fun parse(builder: PsiBuilder) {
      if (builder.eof()) return
      val marker = builder.mark()
      while (!builder.eof()) builder.advanceLexer()
      marker.done(type)
    }
  }

  /**
   * The imports a [JavaElementType.BASIC_IMPORT_LIST]; a class, interface, enum or record a [JavaElementType.CLASS]
   * (its modifiers and annotations a [JavaElementType.BASIC_MODIFIER_LIST], its keyword, name, type parameters and
   * `{ … }` of members); a method or constructor a [JavaElementType.METHOD] (modifiers, type parameters, return type a
   * [JavaElementType.BASIC_TYPE], name, [JavaElementType.BASIC_PARAMETER_LIST] and body); a field a
   * [JavaElementType.FIELD] (modifiers, type, name, the rest to its `;`); each `{ … }` in a body or initializer a
   * [JavaElementType.BASIC_CODE_BLOCK].
   */
  class FileParser {
    fun parse(b: PsiBuilder) {
      while (!b.eof()) {
        when (b.tokenType) {
          JavaTokenType.KEYWORDS["package"] -> skipPast(b)
          JavaTokenType.KEYWORDS["import"] -> {
            val imports = b.mark()
            while (b.tokenType == JavaTokenType.KEYWORDS["import"]) skipPast(b)
            imports.done(JavaElementType.BASIC_IMPORT_LIST)
          }
          else -> member(b)
        }
      }
    }

    /** A member, or one token that starts none. */
    private fun member(b: PsiBuilder) {
      val member = b.mark()
      val start = b.currentOffset
      modifiers(b)
      val type = when {
        b.tokenType in CLASSES || b.tokenType == JavaTokenType.AT -> classDeclaration(b)
        b.tokenType == JavaTokenType.LBRACE -> null.also { block(b) }
        else -> {
          if (b.tokenType == JavaTokenType.LT) angles(b, JavaElementType.BASIC_TYPE_PARAMETER_LIST)
          if (b.tokenType != JavaTokenType.IDENTIFIER || b.lookAhead(1) != JavaTokenType.LPARENTH) typeElement(b)
          if (b.tokenType != JavaTokenType.IDENTIFIER) null
          else {
            b.advanceLexer()
            if (b.tokenType == JavaTokenType.LPARENTH) method(b) else JavaElementType.FIELD.also { skipPast(b) }
          }
        }
      }
      if (type != null) member.done(type)
      else {
        member.drop()
        if (b.currentOffset == start) b.advanceLexer()
      }
    }

    private fun modifiers(b: PsiBuilder) {
      val modifiers = b.mark()
      var any = false
      while (b.tokenType in MODIFIERS || b.tokenType == JavaTokenType.AT && b.lookAhead(1) != JavaTokenType.INTERFACE_KEYWORD) {
        if (b.tokenType == JavaTokenType.AT) {
          b.advanceLexer()
          while (b.tokenType == JavaTokenType.IDENTIFIER || b.tokenType == JavaTokenType.DOT) b.advanceLexer()
          if (b.tokenType == JavaTokenType.LPARENTH) group(b, null)
        }
        else b.advanceLexer()
        any = true
      }
      if (any) modifiers.done(JavaElementType.BASIC_MODIFIER_LIST) else modifiers.drop()
    }

    private fun classDeclaration(b: PsiBuilder): IElementType {
      if (b.tokenType == JavaTokenType.AT) b.advanceLexer()
      b.advanceLexer()
      if (b.tokenType == JavaTokenType.IDENTIFIER) b.advanceLexer()
      if (b.tokenType == JavaTokenType.LT) angles(b, JavaElementType.BASIC_TYPE_PARAMETER_LIST)
      while (!b.eof() && b.tokenType != JavaTokenType.LBRACE && b.tokenType != JavaTokenType.RBRACE && b.tokenType != JavaTokenType.SEMICOLON) {
        if (b.tokenType == JavaTokenType.LPARENTH) group(b, null) else b.advanceLexer()
      }
      if (b.tokenType == JavaTokenType.LBRACE) {
        b.advanceLexer()
        while (!b.eof() && b.tokenType != JavaTokenType.RBRACE) member(b)
        if (b.tokenType == JavaTokenType.RBRACE) b.advanceLexer()
      }
      return JavaElementType.CLASS
    }

    /** After the name: parameters, array brackets, throws and default value, and a body or `;`. */
    private fun method(b: PsiBuilder): IElementType {
      group(b, JavaElementType.BASIC_PARAMETER_LIST)
      while (!b.eof() && b.tokenType != JavaTokenType.LBRACE && b.tokenType != JavaTokenType.SEMICOLON && b.tokenType != JavaTokenType.RBRACE) {
        if (b.tokenType == JavaTokenType.LPARENTH) group(b, null) else b.advanceLexer()
      }
      if (b.tokenType == JavaTokenType.LBRACE) block(b) else if (b.tokenType == JavaTokenType.SEMICOLON) b.advanceLexer()
      return JavaElementType.METHOD
    }

    /** A type: a primitive or dotted name, with type arguments and array brackets. */
    private fun typeElement(b: PsiBuilder) {
      if (b.tokenType != JavaTokenType.IDENTIFIER && b.tokenType !in PRIMITIVES) return
      val type = b.mark()
      b.advanceLexer()
      while (true) {
        when {
          b.tokenType == JavaTokenType.LT -> angles(b, null)
          b.tokenType == JavaTokenType.DOT && b.lookAhead(1) == JavaTokenType.IDENTIFIER -> { b.advanceLexer(); b.advanceLexer() }
          b.tokenType == JavaTokenType.LBRACKET && b.lookAhead(1) == JavaTokenType.RBRACKET -> { b.advanceLexer(); b.advanceLexer() }
          b.tokenType == JavaTokenType.DOT && b.lookAhead(1) == JavaTokenType.DOT -> repeat(3) { b.advanceLexer() }
          else -> break
        }
      }
      type.done(JavaElementType.BASIC_TYPE)
    }

    /** `<` to its `>`, nested ones included, stopping before a token that no type holds. */
    private fun angles(b: PsiBuilder, type: IElementType?) {
      val angles = b.mark()
      var depth = 0
      do {
        when (b.tokenType) {
          JavaTokenType.LT -> depth++
          JavaTokenType.GT -> depth--
          JavaTokenType.LBRACE, JavaTokenType.RBRACE, JavaTokenType.SEMICOLON, JavaTokenType.LPARENTH -> break
        }
        b.advanceLexer()
      } while (depth > 0 && !b.eof())
      if (type != null) angles.done(type) else angles.drop()
    }

    /** `{` to its `}`, each `{ … }` inside a block of its own. */
    private fun block(b: PsiBuilder) {
      val block = b.mark()
      b.advanceLexer()
      while (!b.eof() && b.tokenType != JavaTokenType.RBRACE) if (b.tokenType == JavaTokenType.LBRACE) block(b) else b.advanceLexer()
      if (b.tokenType == JavaTokenType.RBRACE) b.advanceLexer()
      block.done(JavaElementType.BASIC_CODE_BLOCK)
    }

    /** `(` to its `)`, as a [type] node if given. */
    private fun group(b: PsiBuilder, type: IElementType?) {
      val group = b.mark()
      b.advanceLexer()
      while (!b.eof() && b.tokenType != JavaTokenType.RPARENTH && b.tokenType != JavaTokenType.RBRACE) {
        when (b.tokenType) {
          JavaTokenType.LPARENTH -> group(b, null)
          JavaTokenType.LBRACE -> block(b)
          else -> b.advanceLexer()
        }
      }
      if (b.tokenType == JavaTokenType.RPARENTH) b.advanceLexer()
      if (type != null) group.done(type) else group.drop()
    }

    /** Up to and past the next `;` (not past a `}` that closes an outer block), each `{ … }` on the way a block. */
    private fun skipPast(b: PsiBuilder) {
      while (!b.eof() && b.tokenType != JavaTokenType.SEMICOLON && b.tokenType != JavaTokenType.RBRACE) {
        when (b.tokenType) {
          JavaTokenType.LPARENTH -> group(b, null)
          JavaTokenType.LBRACE -> block(b)
          else -> b.advanceLexer()
        }
      }
      if (b.tokenType == JavaTokenType.SEMICOLON) b.advanceLexer()
    }

    private companion object {
      val CLASSES = listOf("class", "interface", "enum", "record").map { JavaTokenType.KEYWORDS.getValue(it) }
      val MODIFIERS = listOf("public", "protected", "private", "static", "final", "abstract", "native", "synchronized",
                             "transient", "volatile", "strictfp", "default", "sealed").map { JavaTokenType.KEYWORDS.getValue(it) }
      val PRIMITIVES = listOf("boolean", "byte", "char", "short", "int", "long", "float", "double", "void", "var")
        .map { JavaTokenType.KEYWORDS.getValue(it) }
    }
  }

  val fileParser: FileParser = FileParser()
  val expressionParser: PlainRuleParser = PlainRuleParser(IElementType("java.EXPRESSION", JavaLanguage, false))

  companion object {
    @JvmField
    val INSTANCE: JavaParser = JavaParser()
  }
}
