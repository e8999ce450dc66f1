/*
 * Declares the media types and language id used for C, C++ and CUDA, detects C++ text, and
 * registers a smart-mode action for a missing compilation database. Detection first scans at most
 * 200 lines for one beginning with "#include", and runs the full lexer only if one does. The
 * action is then attached to a problem entity, so the smart-mode popup offers "Configure…" for the
 * clang compilation-command problem.
 */
package fleet.language.cpp

import andel.text.Text
import andel.text.charSequence
import andel.text.textLines
import com.cpp.lexer.CppLexer
import com.cpp.lexer.CppTokenTypes
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.cpp.common.clangSmartModeNoComplicationCommandProblemId
import fleet.frontend.language.DetectedLanguage
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.plugins.smartMode.frontend.Availability
import fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.registerSmartModeProblemAction
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal val CppMediaType = MediaType("text", "cpp")

internal val CMediaType = MediaType("text", "c")

internal val CudaMediaType = MediaType("text", "cuda")

val cppLanguageId = LanguageId("C/C++")

/**
 * Returns a C++ detection only when the lexer produces an include token. Text whose first 200
 * lines have no line starting exactly with "#include" is rejected without lexing, so an indented "
 * #include" in that range does not count.
 */
internal fun detectCppLanguage(text: Text): DetectedLanguage? {
  val hasAnyHashInclude = text.view().textLines().take(200).any { it.asCharSequence().startsWith("#include") }
  if (!hasAnyHashInclude) {
    return null
  }

  // Lexes the whole text until tokenType becomes null and stops at the first INCLUDE_DIRECTIVE or
  // INCLUDE_NEXT_DIRECTIVE token. The line-prefix check only screens the text; a directive counts
  // only if the lexer reports it as one of these tokens.
  val lexer = CppLexer()
  lexer.start(text.view().charSequence())
  while (lexer.tokenType != null) {
    if (lexer.tokenType == CppTokenTypes.INCLUDE_DIRECTIVE || lexer.tokenType == CppTokenTypes.INCLUDE_NEXT_DIRECTIVE) {
      return DetectedLanguage(CppMediaType, cppLanguageId)
    }
    lexer.advance()
  }

  return null
}

/**
 * Registers the action "configure-compilation-database", whose handler opens a help page in a saga
 * on the plugin scope. It then creates the entity that links this action to the clang problem id,
 * shown in the smart-mode popup with order 0.
 */
internal fun ContributionScope.createConfigureProjectFix(scope: PluginScope) {
  val action: Action = registerSmartModeProblemAction(ActionId("configure-compilation-database"), "Configure Compilation Database") { _, _ ->
    scope.saga {
      windowManager().openUrl("https://www.jetbrains.com/help/fleet/getting-started-with-cpp-in-fleet.html#prepare-compdb")
    }
  }

  SmartModeProblemActionEntity.new { smartModeProblemActionEntity ->
    smartModeProblemActionEntity[SmartModeProblemActionEntity.availabilityAttr] = Availability.SmartModePopup
    smartModeProblemActionEntity[SmartModeProblemActionEntity.orderAttr] = 0
    smartModeProblemActionEntity[SmartModeProblemActionEntity.titleAttr] = "Configure\u2026"
    smartModeProblemActionEntity[SmartModeProblemActionEntity.smartModeProblemIdAttr] = clangSmartModeNoComplicationCommandProblemId
    smartModeProblemActionEntity[SmartModeProblemActionEntity.actionAttr] = action
  }
}
