/*
 * Supplies a clangd log entity's presentation and model texts as a pair, presentation first.
 */
package fleet.language.cpp

import andel.text.Text
import fleet.cpp.common.ClangdLogEntity

internal class ClangdActionsShowClangdToolWindowClosure1x1x1x1(private val logEntity: ClangdLogEntity) : () -> Pair<Text, Text> {
  override fun invoke(): Pair<Text, Text> {
    return logEntity.presentation.text to logEntity.model.text
  }
}
