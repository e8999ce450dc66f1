/*
 * Gets tooltip data for the given context and, only when it is non-null, builds a themed annotated
 * string with two inline placeholders and shows it inside DisableSelection. The map of
 * placeholders and the string are built together as a pair and kept in the context's state slot,
 * so later calls reuse the stored pair. Building goes through
 * PathTooltipWithPathTooltipClosure5x1x1, and display goes through
 * PathTooltipWithPathTooltipClosure5x2. Each nested step is wrapped in a matching enterScope and
 * exitScope pair on the same context, and these pairs must stay balanced.
 */
package fleet.frontend.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.selection.DisableSelection
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.runtimeLogger
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.sp
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.frontend.fsd.TooltipData
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.impl.loadAny
import elnovia.impl.storeAny
import elnovia.model.Theme

/**
 * Wraps the function that produces tooltip data so it can be invoked as a composable taking an
 * ElnoviaContext.
 */
internal class PathTooltipWithPathTooltipClosure5(
  private val tooltipFun: (ClosureContext) -> TooltipData?,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withTooltip: ElnoviaContext) {
    // A null result renders nothing and opens no scope.
    val tooltipData = tooltipFun(withTooltip)
    if (tooltipData != null) {
      // Scope 6 covers only the lookup or building of the remembered pair and is closed before
      // display starts.
      Runtime.enterScope(withTooltip, 6)
      val (inlineContent1, annotatedString) = run<Pair<Map<String, InlineTextContent>, AnnotatedString>> {
        val rememberContext = withTooltip
        val rememberInner = rememberContext
        val newKey = Unit
        // The previous key is read before the new key is stored, so the comparison below sees the
        // old key rather than the new one.
        val oldKey = rememberInner.elnoviaState?.loadAny()
        rememberInner.elnoviaState?.storeAny(newKey)
        val oldValue = rememberInner.elnoviaState?.loadAny()
        val result: Any?
        if (oldKey == newKey && oldValue != null) {
          result = oldValue
        } else {
          // A replaced value that observes remembering is told it is forgotten first, and any
          // failure is logged rather than rethrown.
          if (oldValue is RememberObserver) {
            rememberInner.elnoviaState?.let {
              val oldProtected = it.scopesProtected
              // The flag is set while the callback runs and restored in finally, even when the
              // callback throws.
              it.scopesProtected = true
              try {
                runCatching {
                  oldValue.onForgotten()
                }.onFailure { throwable ->
                  runtimeLogger.error(throwable, "Failed to call onForgotten on $oldValue")
                }
              } finally {
                it.scopesProtected = oldProtected
              }
            } ?: runCatching {
              oldValue.onForgotten()
            }.onFailure {
              runtimeLogger.error(it, "Failed to call onForgotten on $oldValue")
            }
          }
          // When state exists, the pair is built with scopesProtected set. Without state, the same
          // build runs after ?: and nothing is stored.
          result = rememberInner.elnoviaState?.let {
            val oldProtected = it.scopesProtected
            it.scopesProtected = true
            run {
              val value = run {
                val theme: Theme = with(withTooltip) { LocalTheme.current }
                // These ids go both into the placeholder map and to the string builder, so the
                // text can reference the placeholders.
                val inlineContentId1 = "[gap1]"
                val inlineContentId2 = "[gap2]"
                // gap1 is a 1.5 sp square whose content captures nothing, and gap2 is a 3 sp
                // square whose content captures the theme.
                val inlineContent = mapOf(inlineContentId1 to InlineTextContent(
                        placeholder = Placeholder(1.5.sp, 1.5.sp, PlaceholderVerticalAlign.AboveBaseline),
                        children = Runtime.closure(arrayOf<Any?>(),
                                                   fleet.frontend.ui.PathTooltipWithPathTooltipInlineContentClosure5x1x1)),
                        inlineContentId2 to InlineTextContent(
                        placeholder = Placeholder(3.sp, 3.sp, PlaceholderVerticalAlign.AboveBaseline),
                        children = Runtime.closure(arrayOf<Any?>(theme),
                                                   fleet.frontend.ui.PathTooltipWithPathTooltipInlineContentClosure5x1x2(theme))))
                // Scope 5 covers only the building of the annotated string.
                Runtime.enterScope(withTooltip, 5)
                val string = buildThemedAnnotatedString(
                  withTooltip, PathTooltipWithPathTooltipClosure5x1x1(tooltipData, theme, inlineContentId1, inlineContentId2))
                Runtime.exitScope(withTooltip)
                val tooltipPair: Any = inlineContent to string
                (tooltipPair).also {
                  // The new value is notified only if it observes remembering and there is state
                  // to keep it in.
                  if (it is RememberObserver && rememberInner.elnoviaState != null) {
                    runCatching {
                      it.onRemembered()
                    }.onFailure { throwable ->
                      runtimeLogger.error(throwable, "Failed to call onRemembered on $it")
                    }
                  }
                }
              }
              // Restores the flag value saved before the build.
              it.scopesProtected = oldProtected
              value
            }
          } ?: run {
            val theme: Theme = with(withTooltip) { LocalTheme.current }
            val inlineContentId1 = "[gap1]"
            val inlineContentId2 = "[gap2]"
            val inlineContent = mapOf(inlineContentId1 to InlineTextContent(
                    placeholder = Placeholder(1.5.sp, 1.5.sp, PlaceholderVerticalAlign.AboveBaseline),
                    children = Runtime.closure(arrayOf<Any?>(),
                                               fleet.frontend.ui.PathTooltipWithPathTooltipInlineContentClosure5x1x1)),
                    inlineContentId2 to InlineTextContent(
                    placeholder = Placeholder(3.sp, 3.sp, PlaceholderVerticalAlign.AboveBaseline),
                    children = Runtime.closure(arrayOf<Any?>(theme),
                                               fleet.frontend.ui.PathTooltipWithPathTooltipInlineContentClosure5x1x2(theme))))
            Runtime.enterScope(withTooltip, 5)
            val string = buildThemedAnnotatedString(
              withTooltip, PathTooltipWithPathTooltipClosure5x1x1(tooltipData, theme, inlineContentId1, inlineContentId2))
            Runtime.exitScope(withTooltip)
            val tooltipPair: Any = inlineContent to string
            (tooltipPair).also {
              if (it is RememberObserver && rememberInner.elnoviaState != null) {
                runCatching {
                  it.onRemembered()
                }.onFailure { throwable ->
                  runtimeLogger.error(throwable, "Failed to call onRemembered on $it")
                }
              }
            }
          }
        }
        // The value slot receives the result whether it was reused or freshly built.
        val remembered = run {
          (result).also {
            rememberInner.elnoviaState?.storeAny(it)
          }
        }
        // The cast holds because both branches put only an inline-content map and an
        // AnnotatedString into the pair.
        @Suppress("UNCHECKED_CAST")
        remembered as Pair<Map<String, InlineTextContent>, AnnotatedString>
      }
      Runtime.exitScope(withTooltip)
      // Scope 8 covers display, where the string and the inline map are handed to DisableSelection
      // through a closure.
      Runtime.enterScope(withTooltip, 8)
      DisableSelection(withTooltip, Runtime.closure(arrayOf<Any?>(annotatedString, inlineContent1),
                                                    PathTooltipWithPathTooltipClosure5x2(annotatedString, inlineContent1)))
      Runtime.exitScope(withTooltip)
    }
  }
}
