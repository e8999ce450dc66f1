package fleet.frontend.run.impl.macro

import fleet.frontend.run.api.macro.MacroContext
import fleet.frontend.run.api.macro.MacroProviderBuilder

/**
 * Macros read from the context file, the last shown file and editor, and the clipboard. They need
 * the expand context, so they are offered for expansion only and never collapse text back.
 */
internal object RunBuiltInMacrosBuiltInMacrosClosure2 : (MacroProviderBuilder) -> Unit {
  override fun invoke(builder: MacroProviderBuilder) {
    builder.required(MacroContext.Expand)
    val fileAddr = builder.optional(MacroContext.FileAddress)
    builder.macro("FILE_SEPARATOR", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x1(fileAddr))
    builder.macro("OS_NAME", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x2(fileAddr))
    builder.macro("FILE_PATH", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x3)
    builder.macro("FILE_NAME", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x4)
    builder.macro("FILE_NAME_WITHOUT_ALL_EXTENSIONS", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x5)
    builder.macro("FILE_NAME_WITHOUT_EXTENSION", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x6)
    builder.macro("FILE_EXTENSIONS", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x7)
    builder.macro("FILE_EXTENSION", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x8)
    builder.macro("FILE_DIR", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x9)
    builder.macro("FILE_DIR_NAME", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x10)
    builder.macro("SELECTED_TEXT", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x11)
    builder.macro("SELECTION_START_LINE", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x12)
    builder.macro("SELECTION_END_LINE", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x13)
    builder.macro("SELECTION_START_COLUMN", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x14)
    builder.macro("SELECTION_END_COLUMN", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x15)
    builder.macro("LINE_NUMBER", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x16)
    builder.macro("COLUMN_NUMBER", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x17)
    builder.macro("CLIPBOARD_CONTENT", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x18)
    builder.macro("TEMP_DIR", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x19(fileAddr))
    builder.macro("USER_NAME", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x20(fileAddr))
    builder.macro("WORKSPACE_ROOT_NAME", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x21(fileAddr))
    builder.macro("FILE_GRANDPARENT_DIR_NAME", evaluator = RunBuiltInMacrosBuiltInMacrosClosure2x22(fileAddr))
  }
}
