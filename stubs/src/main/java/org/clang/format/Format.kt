// Stand-in for the C++ formatter binding. The native formatter is not here: configurations parse
// without error and reformatting proposes no replacements, so text stays as typed.
package org.clang.format

import org.clang.tooling.core.Range
import org.llvm.adt.StringRef
import org.llvm.adt.aliases.ArrayRef

class FormatStyle {
  enum class UseTabStyle { UT_Never, UT_ForIndentation, UT_ForContinuationAndIndentation, UT_AlignWithSpaces, UT_Always }

  @JvmField var UseTab: UseTabStyle = UseTabStyle.UT_Never
  @JvmField var TabWidth: Int = 8
  @JvmField var IndentWidth: Int = 2
  @JvmField var ColumnLimit: Int = 80
  @JvmField var MaxEmptyLinesToKeep: Int = 1
  @JvmField var KeepEmptyLinesAtTheStartOfBlocks: Boolean = true
  @JvmField var SortIncludes: Boolean = true
}

/** An error code; 0 is success. */
class ErrorCode(private val code: Int) {
  fun value(): Int = code
}

/** One proposed edit. */
class Replacement(val offset: Int, val length: Int, val replacementText: StringRef)

class Replacements(private val items: List<Replacement>) : Iterable<Replacement> {
  fun empty(): Boolean = items.isEmpty()
  fun size(): Long = items.size.toLong()
  override fun iterator(): Iterator<Replacement> = items.iterator()
}

object FormatGlobals {
  @JvmStatic
  fun getLLVMStyle(): FormatStyle = FormatStyle()

  @JvmStatic
  fun parseConfiguration(text: StringRef, style: FormatStyle): ErrorCode = ErrorCode(0)

  @JvmStatic
  fun reformat(style: FormatStyle, code: StringRef, ranges: ArrayRef<Range>): Replacements = Replacements(emptyList())
}
