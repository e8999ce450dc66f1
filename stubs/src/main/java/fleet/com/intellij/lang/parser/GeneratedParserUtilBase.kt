// Stands in for the runtime of generated parsers of the maker's platform.
package fleet.com.intellij.lang.parser

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.WhitespacesAndCommentsBinder
import fleet.com.intellij.psi.tree.IElementType

/**
 * The calls a generated recursive-descent parser makes: sections opened and closed around each
 * rule (done on success, rolled back on failure), token checks and consumption, and hooks.
 */
open class GeneratedParserUtilBase {
  /** A rule of a generated parser. */
  fun interface Parser {
    fun parse(builder: PsiBuilder, level: Int): Boolean
  }

  /** A hook run on the marker a rule has just done. */
  fun interface Hook<T> {
    fun run(builder: PsiBuilder, marker: PsiBuilder.Marker?, param: T): PsiBuilder.Marker?
  }

  private class Frame(val modifiers: Int, val elementType: IElementType?, val name: String?)

  companion object {
    const val _NONE_: Int = 0x0
    const val _COLLAPSE_: Int = 0x1
    const val _LEFT_: Int = 0x2
    const val _LEFT_INNER_: Int = 0x4
    const val _AND_: Int = 0x8
    const val _NOT_: Int = 0x10
    const val _UPPER_: Int = 0x20

    private const val MAX_RECURSION_LEVEL = 1000
    private val FRAMES_KEY = Any()

    @JvmField
    val TRUE_CONDITION: Parser = Parser { _, _ -> true }

    @JvmField
    val RIGHT_BINDER: Hook<WhitespacesAndCommentsBinder> = Hook { _, marker, binder ->
      marker?.setCustomEdgeTokenBinders(null, binder)
      marker
    }

    @JvmField
    val LEFT_BINDER: Hook<WhitespacesAndCommentsBinder> = Hook { _, marker, binder ->
      marker?.setCustomEdgeTokenBinders(binder, null)
      marker
    }

    private fun frames(builder: PsiBuilder): ArrayDeque<Frame> =
      builder.getUserData<ArrayDeque<Frame>>(FRAMES_KEY) ?: ArrayDeque<Frame>().also { builder.putUserData(FRAMES_KEY, it) }

    @JvmStatic
    fun adapt_builder_(root: IElementType?, builder: PsiBuilder, parser: Any?, extendsSets: Array<Any?>?): PsiBuilder = builder

    @JvmStatic
    fun recursion_guard_(builder: PsiBuilder, level: Int, funcName: String): Boolean = level <= MAX_RECURSION_LEVEL

    @JvmStatic
    fun eof(builder: PsiBuilder, level: Int): Boolean = builder.eof()

    @JvmStatic
    fun current_position_(builder: PsiBuilder): Int = builder.rawTokenIndex()

    /** False when a loop step consumed nothing since [position], which would loop for ever. */
    @JvmStatic
    fun empty_element_parsed_guard_(builder: PsiBuilder, funcName: String, position: Int): Boolean =
      position != current_position_(builder)

    @JvmStatic
    fun nextTokenIs(builder: PsiBuilder, type: IElementType): Boolean = builder.tokenType == type

    @JvmStatic
    fun nextTokenIs(builder: PsiBuilder, frameName: String?, vararg types: IElementType): Boolean = builder.tokenType in types

    @JvmStatic
    fun consumeToken(builder: PsiBuilder, type: IElementType): Boolean {
      if (builder.tokenType != type) return false
      builder.advanceLexer()
      return true
    }

    @JvmStatic
    fun consumeToken(builder: PsiBuilder, text: String): Boolean {
      if (builder.tokenText != text) return false
      builder.advanceLexer()
      return true
    }

    @JvmStatic
    fun consumeTokens(builder: PsiBuilder, pin: Int, vararg types: IElementType): Boolean {
      var result = true
      for ((i, type) in types.withIndex()) {
        if (!consumeToken(builder, type)) { result = false; if (pin == 0 || i < pin) break }
      }
      return result
    }

    /** Reports nothing more than the rule's own result: errors are marked by the sections. */
    @JvmStatic
    fun report_error_(builder: PsiBuilder, result: Boolean): Boolean = result

    @JvmStatic
    fun <T> register_hook_(builder: PsiBuilder, hook: Hook<T>, param: T) {
      hook.run(builder, builder.latestDoneMarker, param)
    }

    @JvmStatic
    fun enter_section_(builder: PsiBuilder): PsiBuilder.Marker = builder.mark()

    @JvmStatic
    fun exit_section_(builder: PsiBuilder, marker: PsiBuilder.Marker, type: IElementType?, result: Boolean) {
      when {
        !result -> marker.rollbackTo()
        type != null -> marker.done(type)
        else -> marker.drop()
      }
    }

    @JvmStatic
    fun enter_section_(builder: PsiBuilder, level: Int, modifiers: Int, frameName: String?): PsiBuilder.Marker =
      enter_section_(builder, level, modifiers, null, frameName)

    @JvmStatic
    fun enter_section_(builder: PsiBuilder, level: Int, modifiers: Int): PsiBuilder.Marker =
      enter_section_(builder, level, modifiers, null, null)

    @JvmStatic
    fun enter_section_(builder: PsiBuilder, level: Int, modifiers: Int, type: IElementType?, frameName: String?): PsiBuilder.Marker {
      frames(builder).addLast(Frame(modifiers, type, frameName))
      return builder.mark()
    }

    @JvmStatic
    fun exit_section_(builder: PsiBuilder, level: Int, marker: PsiBuilder.Marker, result: Boolean, pinned: Boolean, eatMore: Parser?) =
      exit_section_(builder, level, marker, null, result, pinned, eatMore)

    /**
     * Closes the section opened last: a lookahead section (`&` or `!`) always rolls back; else the
     * marker is done with its type when the rule matched or was pinned, dropped when it has no
     * type, and rolled back when the rule failed. A pinned failure marks an error and lets
     * [eatMore] skip what it accepts.
     */
    @JvmStatic
    fun exit_section_(builder: PsiBuilder, level: Int, marker: PsiBuilder.Marker, type: IElementType?, result: Boolean, pinned: Boolean, eatMore: Parser?) {
      val frame = frames(builder).removeLastOrNull()
      val modifiers = frame?.modifiers ?: _NONE_
      val elementType = type ?: frame?.elementType
      if (modifiers and (_AND_ or _NOT_) != 0) {
        marker.rollbackTo()
        return
      }
      if (!result && pinned) {
        builder.error("${frame?.name ?: elementType ?: "element"} expected")
        if (eatMore != null) while (!builder.eof() && eatMore.parse(builder, level + 1)) builder.advanceLexer()
      }
      when {
        !result && !pinned -> marker.rollbackTo()
        elementType != null -> marker.done(elementType)
        else -> marker.drop()
      }
    }
  }
}
