package fleet.mercury.frontend

import andel.editor.Caret
import andel.editor.MutableEditor
import andel.editor.TransientEditor

import fleet.ast.AST
import fleet.ast.getActualAST
import fleet.frontend.editor.typing.TypingHandler
import fleet.mercury.frontend.util.isSwiftLanguage

/**
 * A class that makes implementing Swift typing handlers simpler into a more focused interface.
 *
 * All handlers instances that inherit from this class should be immutable.
 *
 * Subclasses must override [isApplicableForSwiftLanguage] and specify when should this handler
 * be applied.
 *
 * Subclasses should not directly override [handleTyping].
 * Instead, they should override [handleBeforeOriginal] and/or [handleAfterOriginal].
 *
 * Depending on the type of the handler, the subclass should override only one of these methods.
 * Transforming handlers should implement [handleBeforeOriginal] (they will be applied before the original
 * handler even has a chance to be invoked, but they must handle all cases themselves).
 * Complementing handlers should implement [handleAfterOriginal] (they will ensure the handler only
 * does additional work after the original has done its work first).
 *
 * In situations where there exist generalized classes of handlers to which this interface is not suitable,
 * but where valid usecases exist to ignore parts of this API, the API can be accessed directly by implementing
 * [fleet.frontend.editor.typing.TypingHandler] and overriding [isApplicableFor] and [handleTyping].
 */
abstract class SwiftTypingHandler(
  private val localPriority: SwiftTypingHandlerPriority
) : TypingHandler() {

  /**
   * Subclasses set the priority only through the constructor argument, not by overriding this
   * property.
   */
  override val priority: Double
    get() = localPriority.priority

  /**
   * Final, so the Swift language check cannot be bypassed; subclasses add their own conditions
   * through isApplicableForSwiftLanguage.
   */
  final override fun isApplicableFor(editor: MutableEditor, typedChar: Char): Boolean =
    editor.isSwiftLanguage() && isApplicableForSwiftLanguage(editor, typedChar)

  abstract fun isApplicableForSwiftLanguage(editor: MutableEditor, typedChar: Char): Boolean

  /**
   * Runs in a fixed order: the transforming hook, then the original handler, then the
   * complementing hook. Returning early at any step skips everything after it.
   */
  final override suspend fun TransientEditor.handleTyping(caret: Caret, typedChar: Char) {
    // Without an AST neither hook can run, and the original handler is skipped as well, so the
    // typed character gets no handling here.
    val ast = getActualAST() ?: return

    // A true result ends the chain: neither the original handler nor handleAfterOriginal runs.
    if (handleBeforeOriginal(caret, typedChar, ast)) return

    // When no original handler exists, only the hooks act on the typed character.
    originalHandler?.run { this@handleTyping.handleTyping(caret, typedChar) }

    // Fetched again because the original handler may have edited the text, which would leave the
    // earlier AST stale.
    val freshAst = getActualAST() ?: return
    handleAfterOriginal(caret, typedChar, freshAst)
  }

  /**
   * Override this in a transforming handler to implement all [typedChar] handling regardless of whether
   * [originalHandler] has inserted something beforehand. If operations are purely additive and can be activated
   * independently from whether [handleAfterOriginal] will do its work, [handleAfterOriginal] (preferable).
   *
   * The handler should return `true`:
   * - only if no other handler in the chain should do anything for the typed value ([typedChar])
   * - if [handleBeforeOriginal] handled all cases that could possibly occur
   */
  protected open suspend fun TransientEditor.handleBeforeOriginal(
    caret: Caret,
    typedChar: Char,
    ast: AST<*>
  ): Boolean = false

  /**
   * The handler requires [typedChar] to appear in the editor in order to know whether it needs to
   * do its work. The AST also needs to be updated for the same reason.
   */
  protected open suspend fun TransientEditor.handleAfterOriginal(
    caret: Caret,
    typedChar: Char,
    ast: AST<*>
  ) {
    // no-op
  }
}
