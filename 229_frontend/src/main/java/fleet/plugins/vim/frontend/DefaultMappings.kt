/*
 * Declares the Vim frontend's default key table as one top-level list. Each entry binds a single
 * handler instance to the editor modes it works in and to the key sequences that trigger it. Key
 * sequences are written as one comma-separated string per entry and split with split(","), so
 * "gg,<C-Home>" gives two bindings for the same handler. The same keys may appear in several
 * entries when the modes differ: "`" is under XO and under N, and "<C-R>" is under I, N and C. The
 * list is built once, when the file's top-level properties are initialized, so each handler object
 * is shared by all of its key sequences.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.action.ResetModeAction
import com.maddyhome.idea.vim.action.change.RedoAction
import com.maddyhome.idea.vim.action.change.UndoAction
import com.maddyhome.idea.vim.action.change.change.AutoIndentLinesVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseLowerMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseLowerVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseToggleCharacterAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseToggleMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseToggleVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseUpperMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeCaseUpperVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeCharacterAction
import com.maddyhome.idea.vim.action.change.change.ChangeCharactersAction
import com.maddyhome.idea.vim.action.change.change.ChangeEndOfLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeLineAction
import com.maddyhome.idea.vim.action.change.change.ChangeMotionAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualAction
import com.maddyhome.idea.vim.action.change.change.ChangeVisualLinesAction
import com.maddyhome.idea.vim.action.change.change.ReformatCodeMotionAction
import com.maddyhome.idea.vim.action.change.change.ReformatCodeVisualAction
import com.maddyhome.idea.vim.action.change.change.number.ChangeNumberDecAction
import com.maddyhome.idea.vim.action.change.change.number.ChangeNumberIncAction
import com.maddyhome.idea.vim.action.change.change.number.ChangeVisualNumberAvalancheDecAction
import com.maddyhome.idea.vim.action.change.change.number.ChangeVisualNumberAvalancheIncAction
import com.maddyhome.idea.vim.action.change.change.number.ChangeVisualNumberDecAction
import com.maddyhome.idea.vim.action.change.change.number.ChangeVisualNumberIncAction
import com.maddyhome.idea.vim.action.change.delete.DeleteCharacterAction
import com.maddyhome.idea.vim.action.change.delete.DeleteCharacterLeftAction
import com.maddyhome.idea.vim.action.change.delete.DeleteCharacterRightAction
import com.maddyhome.idea.vim.action.change.delete.DeleteEndOfLineAction
import com.maddyhome.idea.vim.action.change.delete.DeleteMotionAction
import com.maddyhome.idea.vim.action.change.delete.DeleteVisualAction
import com.maddyhome.idea.vim.action.change.delete.DeleteVisualLinesAction
import com.maddyhome.idea.vim.action.change.delete.DeleteVisualLinesEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertAfterLineEndAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeCursorAction
import com.maddyhome.idea.vim.action.change.insert.InsertBeforeFirstNonBlankAction
import com.maddyhome.idea.vim.action.change.insert.InsertDeletePreviousWordAction
import com.maddyhome.idea.vim.action.change.insert.InsertEnterAction
import com.maddyhome.idea.vim.action.change.insert.InsertExitModeAction
import com.maddyhome.idea.vim.action.change.insert.InsertLineStartAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineAboveAction
import com.maddyhome.idea.vim.action.change.insert.InsertNewLineBelowAction
import com.maddyhome.idea.vim.action.change.insert.InsertRegisterAction
import com.maddyhome.idea.vim.action.change.shift.AutoIndentMotionAction
import com.maddyhome.idea.vim.action.change.shift.ShiftLeftLinesAction
import com.maddyhome.idea.vim.action.change.shift.ShiftLeftMotionAction
import com.maddyhome.idea.vim.action.change.shift.ShiftLeftVisualAction
import com.maddyhome.idea.vim.action.change.shift.ShiftRightLinesAction
import com.maddyhome.idea.vim.action.change.shift.ShiftRightMotionAction
import com.maddyhome.idea.vim.action.change.shift.ShiftRightVisualAction
import com.maddyhome.idea.vim.action.copy.PutTextAfterCursorAction
import com.maddyhome.idea.vim.action.copy.PutTextAfterCursorActionMoveCursor
import com.maddyhome.idea.vim.action.copy.PutTextAfterCursorNoIndentAction
import com.maddyhome.idea.vim.action.copy.PutTextBeforeCursorAction
import com.maddyhome.idea.vim.action.copy.PutTextBeforeCursorActionMoveCursor
import com.maddyhome.idea.vim.action.copy.PutTextBeforeCursorNoIndentAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextAfterCursorAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextAfterCursorMoveCursorAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextAfterCursorNoIndentAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextBeforeCursorAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextBeforeCursorMoveCursorAction
import com.maddyhome.idea.vim.action.copy.PutVisualTextBeforeCursorNoIndentAction
import com.maddyhome.idea.vim.action.copy.YankLineAction
import com.maddyhome.idea.vim.action.copy.YankMotionAction
import com.maddyhome.idea.vim.action.copy.YankVisualAction
import com.maddyhome.idea.vim.action.copy.YankVisualLinesAction
import com.maddyhome.idea.vim.action.ex.DeleteNextCharAction
import com.maddyhome.idea.vim.action.ex.DeletePreviousCharAction
import com.maddyhome.idea.vim.action.ex.ExEntryAction
import com.maddyhome.idea.vim.action.ex.HistoryDownAction
import com.maddyhome.idea.vim.action.ex.HistoryDownFilterAction
import com.maddyhome.idea.vim.action.ex.HistoryUpAction
import com.maddyhome.idea.vim.action.ex.HistoryUpFilterAction
import com.maddyhome.idea.vim.action.ex.LeaveCommandLineAction
import com.maddyhome.idea.vim.action.ex.MoveCaretLeftAction
import com.maddyhome.idea.vim.action.ex.MoveCaretRightAction
import com.maddyhome.idea.vim.action.ex.MoveCaretToLineEnd
import com.maddyhome.idea.vim.action.ex.MoveCaretToLineStart
import com.maddyhome.idea.vim.action.ex.MoveToNextWordAction
import com.maddyhome.idea.vim.action.ex.MoveToPreviousWordAction
import com.maddyhome.idea.vim.action.ex.ProcessExEntryAction
import com.maddyhome.idea.vim.action.ex.ToggleInsertModeAction
import com.maddyhome.idea.vim.action.fold.VimCollapseRegion
import com.maddyhome.idea.vim.action.fold.VimExpandRegion
import com.maddyhome.idea.vim.action.macro.PlaybackRegisterAction
import com.maddyhome.idea.vim.action.macro.ToggleRecordingAction
import com.maddyhome.idea.vim.action.motion.gn.GnNextTextObject
import com.maddyhome.idea.vim.action.motion.gn.GnPreviousTextObject
import com.maddyhome.idea.vim.action.motion.gn.VisualSelectNextSearch
import com.maddyhome.idea.vim.action.motion.gn.VisualSelectPreviousSearch
import com.maddyhome.idea.vim.action.motion.leftright.MotionArrowLeftAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionArrowRightAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionColumnAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionFirstColumnAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionFirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLastColumnAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLastMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLastMatchCharReverseAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftInsertModeAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionLeftTillMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightInsertAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightMatchCharAction
import com.maddyhome.idea.vim.action.motion.leftright.MotionRightTillMatchCharAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkLineAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkLineNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoFileMarkNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkLineAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkLineNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionGotoMarkNoSaveJumpAction
import com.maddyhome.idea.vim.action.motion.mark.MotionJumpNextAction
import com.maddyhome.idea.vim.action.motion.mark.MotionJumpPreviousAction
import com.maddyhome.idea.vim.action.motion.mark.MotionMarkAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBigWordAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockAngleAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockBackQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockBraceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockBracketAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockDoubleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockParenAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockSingleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerBlockTagAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerParagraphAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerSentenceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionInnerWordAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBigWordAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockAngleAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockBackQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockBraceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockBracketAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockDoubleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockParenAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockSingleQuoteAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterBlockTagAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterParagraphAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterSentenceAction
import com.maddyhome.idea.vim.action.motion.`object`.MotionOuterWordAction
import com.maddyhome.idea.vim.action.motion.screen.MotionFirstScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionLastScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionMiddleScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionOpPendingFirstScreenLineAction
import com.maddyhome.idea.vim.action.motion.screen.MotionOpPendingLastScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollFirstScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollHalfPageDownAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollHalfPageUpAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollLastScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollLineDownAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollLineUpAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollMiddleScreenLineAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollPageDownAction
import com.maddyhome.idea.vim.action.motion.scroll.MotionScrollPageUpAction
import com.maddyhome.idea.vim.action.motion.search.GotoDeclarationAction
import com.maddyhome.idea.vim.action.motion.search.SearchAgainNextAction
import com.maddyhome.idea.vim.action.motion.search.SearchAgainPreviousAction
import com.maddyhome.idea.vim.action.motion.search.SearchEntryFwdAction
import com.maddyhome.idea.vim.action.motion.search.SearchEntryRevAction
import com.maddyhome.idea.vim.action.motion.search.SearchWholeWordBackwardAction
import com.maddyhome.idea.vim.action.motion.search.SearchWholeWordForwardAction
import com.maddyhome.idea.vim.action.motion.search.SearchWordBackwardAction
import com.maddyhome.idea.vim.action.motion.search.SearchWordForwardAction
import com.maddyhome.idea.vim.action.motion.select.SelectEnableCharacterModeAction
import com.maddyhome.idea.vim.action.motion.select.SelectEnableLineModeAction
import com.maddyhome.idea.vim.action.motion.select.SelectEscapeAction
import com.maddyhome.idea.vim.action.motion.select.SelectToggleVisualMode
import com.maddyhome.idea.vim.action.motion.select.motion.SelectMotionLeftAction
import com.maddyhome.idea.vim.action.motion.select.motion.SelectMotionRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordEndLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelEndLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionNthCharacterAction
import com.maddyhome.idea.vim.action.motion.text.MotionParagraphNextAction
import com.maddyhome.idea.vim.action.motion.text.MotionParagraphPreviousAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionBackwardEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionBackwardStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionForwardEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSectionForwardStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentenceNextEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentenceNextStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentencePreviousEndAction
import com.maddyhome.idea.vim.action.motion.text.MotionSentencePreviousStartAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedBraceCloseAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedBraceOpenAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedParenCloseAction
import com.maddyhome.idea.vim.action.motion.text.MotionUnmatchedParenOpenAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordEndLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordLeftAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.action.motion.updown.MotionArrowDownAction
import com.maddyhome.idea.vim.action.motion.updown.MotionArrowUpAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownFirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.updown.MotionDownLess1FirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineFirstAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineFirstInsertAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineLastAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineLastEndAction
import com.maddyhome.idea.vim.action.motion.updown.MotionGotoLineLastEndInsertAction
import com.maddyhome.idea.vim.action.motion.updown.MotionPercentOrMatchAction
import com.maddyhome.idea.vim.action.motion.updown.MotionUpAction
import com.maddyhome.idea.vim.action.motion.updown.MotionUpFirstNonSpaceAction
import com.maddyhome.idea.vim.action.motion.visual.VisualExitModeAction
import com.maddyhome.idea.vim.action.motion.visual.VisualSelectPreviousAction
import com.maddyhome.idea.vim.action.motion.visual.VisualSwapEndsAction
import com.maddyhome.idea.vim.action.motion.visual.VisualSwapEndsBlockAction
import com.maddyhome.idea.vim.action.motion.visual.VisualToggleCharacterModeAction
import com.maddyhome.idea.vim.action.motion.visual.VisualToggleLineModeAction
import com.maddyhome.idea.vim.action.window.CloseWindowAction
import com.maddyhome.idea.vim.action.window.HorizontalSplitAction
import com.maddyhome.idea.vim.action.window.VerticalSplitAction
import com.maddyhome.idea.vim.action.window.WindowDownAction
import com.maddyhome.idea.vim.action.window.WindowLeftAction
import com.maddyhome.idea.vim.action.window.WindowNextAction
import com.maddyhome.idea.vim.action.window.WindowOnlyAction
import com.maddyhome.idea.vim.action.window.WindowPrevAction
import com.maddyhome.idea.vim.action.window.WindowRightAction
import com.maddyhome.idea.vim.action.window.WindowUpAction
import com.maddyhome.idea.vim.command.MappingMode
import com.maddyhome.idea.vim.command.MappingMode.Companion.ALL
import com.maddyhome.idea.vim.command.MappingMode.Companion.C
import com.maddyhome.idea.vim.command.MappingMode.Companion.I
import com.maddyhome.idea.vim.command.MappingMode.Companion.N
import com.maddyhome.idea.vim.command.MappingMode.Companion.NVO
import com.maddyhome.idea.vim.command.MappingMode.Companion.NX
import com.maddyhome.idea.vim.command.MappingMode.Companion.NXO
import com.maddyhome.idea.vim.command.MappingMode.Companion.O
import com.maddyhome.idea.vim.command.MappingMode.Companion.S
import com.maddyhome.idea.vim.command.MappingMode.Companion.V
import com.maddyhome.idea.vim.command.MappingMode.Companion.X
import com.maddyhome.idea.vim.command.MappingMode.Companion.XO
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import fleet.plugins.vim.frontend.actions.DeleteJoinLinesSpacesAction
import fleet.plugins.vim.frontend.actions.VimQuickJavaDoc
import java.util.EnumSet

/**
 * Each Triple holds (handler, modes, key sequences). Splitting is on ",", so a key that is itself
 * a comma cannot be written literally: "," would split into two empty strings, which is why the
 * reverse char-match motion uses "<COMMA>". "\$" escapes Kotlin's string template, so that key is
 * a plain $, and "<C-\\><C-N>" contains a single backslash. The command-line register entry near
 * the end names its class in full because the imported InsertRegisterAction is the insert-mode
 * class from change.insert. To add a binding, append a Triple whose individual key sequences
 * contain no commas.
 */
val defaultMappings: List<Triple<EditorActionHandlerBase, EnumSet<MappingMode>, List<String>>> = listOf(
  Triple(MotionColumnAction(), NXO, "|".split(",")),
  Triple(MotionFirstColumnAction(), NXO, "0".split(",")),
  Triple(MotionFirstNonSpaceAction(), NXO, "^".split(",")),
  Triple(MotionLastColumnAction(), NXO, "\$".split(",")),
  Triple(MotionLastMatchCharAction(), NXO, ";".split(",")),
  Triple(MotionLastMatchCharReverseAction(), NXO, "<COMMA>".split(",")),
  Triple(MotionLeftAction(), NXO, "h".split(",")),
  Triple(MotionLeftMatchCharAction(), NXO, "F".split(",")),
  Triple(MotionLeftTillMatchCharAction(), NXO, "T".split(",")),
  Triple(MotionRightAction(), NXO, "l".split(",")),
  Triple(MotionRightMatchCharAction(), NXO, "f".split(",")),
  Triple(MotionRightTillMatchCharAction(), NXO, "t".split(",")),
  Triple(MotionDownAction(), NXO, "j".split(",")),
  Triple(MotionDownFirstNonSpaceAction(), NXO, "+,<C-M>".split(",")),
  Triple(MotionDownLess1FirstNonSpaceAction(), NXO, "_".split(",")),
  Triple(MotionGotoLineFirstAction(), NXO, "gg,<C-Home>".split(",")),
  Triple(MotionGotoLineFirstInsertAction(), I, "<C-Home>".split(",")),
  Triple(MotionGotoLineLastAction(), NXO, "G".split(",")),
  Triple(MotionGotoLineLastEndAction(), NXO, "<C-End>".split(",")),
  Triple(MotionGotoLineLastEndInsertAction(), I, "<C-End>".split(",")),
  Triple(MotionPercentOrMatchAction(), NXO, "%".split(",")),
  Triple(MotionUpAction(), NXO, "k".split(",")),
  Triple(MotionUpFirstNonSpaceAction(), NXO, "-".split(",")),
  Triple(MotionArrowDownAction(), NVO, "<Down>".split(",")),
  Triple(MotionArrowUpAction(), NVO, "<Up>".split(",")),
  Triple(MotionArrowLeftAction(), NXO, "<Left>".split(",")),
  Triple(MotionArrowRightAction(), NXO, "<Right>".split(",")),
  Triple(VimEditorUp(), I, "<Up>,<kUp>".split(",")),
  Triple(VimEditorDown(), I, "<Down>,<kDown>".split(",")),
  Triple(MotionLeftInsertModeAction(), I, "<Left>,<kLeft>".split(",")),
  Triple(MotionRightInsertAction(), I, "<Right>,<kRight>".split(",")),
  Triple(MotionCamelEndLeftAction(), NXO, "]b".split(",")),
  Triple(MotionCamelEndRightAction(), NXO, "]w".split(",")),
  Triple(MotionCamelLeftAction(), NXO, "[b".split(",")),
  Triple(MotionCamelRightAction(), NXO, "[w".split(",")),
  Triple(MotionNthCharacterAction(), NXO, "go".split(",")),
  Triple(MotionWordEndLeftAction(), NXO, "ge".split(",")),
  Triple(MotionBigWordEndLeftAction(), NXO, "gE".split(",")),
  Triple(MotionWordEndRightAction(), NXO, "e".split(",")),
  Triple(MotionBigWordEndRightAction(), NXO, "E".split(",")),
  Triple(MotionWordLeftAction(), NXO, "b".split(",")),
  Triple(MotionBigWordLeftAction(), NXO, "B,<C-Left>".split(",")),
  Triple(MotionWordRightAction(), NXO, "w".split(",")),
  Triple(MotionBigWordRightAction(), NXO, "W,<C-Right>".split(",")),
  Triple(MotionSentenceNextStartAction(), NXO, ")".split(",")),
  Triple(MotionSentencePreviousStartAction(), NXO, "(".split(",")),
  Triple(MotionSentenceNextEndAction(), NXO, "g)".split(",")),
  Triple(MotionSentencePreviousEndAction(), NXO, "g(".split(",")),
  Triple(MotionParagraphNextAction(), NXO, "}".split(",")),
  Triple(MotionParagraphPreviousAction(), NXO, "{".split(",")),
  Triple(MotionUnmatchedBraceCloseAction(), NXO, "]}".split(",")),
  Triple(MotionUnmatchedBraceOpenAction(), NXO, "[{".split(",")),
  Triple(MotionUnmatchedParenCloseAction(), NXO, "])".split(",")),
  Triple(MotionUnmatchedParenOpenAction(), NXO, "[(".split(",")),
  Triple(MotionSectionBackwardEndAction(), NXO, "[]".split(",")),
  Triple(MotionSectionBackwardStartAction(), NXO, "[[".split(",")),
  Triple(MotionSectionForwardStartAction(), NXO, "]]".split(",")),
  Triple(MotionSectionForwardEndAction(), NXO, "][".split(",")),
  Triple(MotionOuterWordAction(), XO, "aw".split(",")),
  Triple(MotionOuterBigWordAction(), XO, "aW".split(",")),
  Triple(MotionInnerWordAction(), XO, "iw".split(",")),
  Triple(MotionInnerBigWordAction(), XO, "iW".split(",")),
  Triple(MotionInnerBlockAngleAction(), XO, "i>,i<".split(",")),
  Triple(MotionInnerBlockBraceAction(), XO, "iB,i{,i}".split(",")),
  Triple(MotionInnerBlockBracketAction(), XO, "i[,i]".split(",")),
  Triple(MotionInnerBlockParenAction(), XO, "ib,i(,i)".split(",")),
  Triple(MotionInnerBlockDoubleQuoteAction(), XO, "i\"".split(",")),
  Triple(MotionInnerBlockSingleQuoteAction(), XO, "i'".split(",")),
  Triple(MotionInnerBlockBackQuoteAction(), XO, "i`".split(",")),
  Triple(MotionInnerBlockTagAction(), XO, "it".split(",")),
  Triple(MotionOuterBlockAngleAction(), XO, "a<,a>".split(",")),
  Triple(MotionOuterBlockBraceAction(), XO, "aB,a{,a}".split(",")),
  Triple(MotionOuterBlockBracketAction(), XO, "a[,a]".split(",")),
  Triple(MotionOuterBlockParenAction(), XO, "ab,a(,a)".split(",")),
  Triple(MotionOuterBlockDoubleQuoteAction(), XO, "a\"".split(",")),
  Triple(MotionOuterBlockSingleQuoteAction(), XO, "a'".split(",")),
  Triple(MotionOuterBlockBackQuoteAction(), XO, "a`".split(",")),
  Triple(MotionOuterBlockTagAction(), XO, "at".split(",")),
  Triple(MotionInnerParagraphAction(), XO, "ip".split(",")),
  Triple(MotionOuterParagraphAction(), XO, "ap".split(",")),
  Triple(MotionInnerSentenceAction(), XO, "is".split(",")),
  Triple(MotionOuterSentenceAction(), XO, "as".split(",")),
  Triple(MotionMarkAction(), NX, "m".split(",")),
  Triple(MotionGotoFileMarkAction(), XO, "`".split(",")),
  Triple(MotionGotoFileMarkNoSaveJumpAction(), XO, "g`".split(",")),
  Triple(MotionGotoFileMarkLineAction(), XO, "'".split(",")),
  Triple(MotionGotoFileMarkLineNoSaveJumpAction(), XO, "g'".split(",")),
  Triple(MotionGotoMarkAction(), N, "`".split(",")),
  Triple(MotionGotoMarkNoSaveJumpAction(), N, "g`".split(",")),
  Triple(MotionGotoMarkLineAction(), N, "'".split(",")),
  Triple(MotionGotoMarkLineNoSaveJumpAction(), N, "g'".split(",")),
  Triple(MotionJumpNextAction(), N, "<C-I>,<Tab>".split(",")),
  Triple(MotionJumpPreviousAction(), N, "<C-O>".split(",")),
  Triple(MotionFirstScreenLineAction(), NX, "H".split(",")),
  Triple(MotionOpPendingFirstScreenLineAction(), O, "H".split(",")),
  Triple(MotionLastScreenLineAction(), NX, "L".split(",")),
  Triple(MotionOpPendingLastScreenLineAction(), O, "L".split(",")),
  Triple(MotionMiddleScreenLineAction(), NXO, "M".split(",")),
  Triple(MotionScrollFirstScreenLineAction(), NXO, "zt".split(",")),
  Triple(MotionScrollHalfPageDownAction(), NXO, "<C-D>".split(",")),
  Triple(MotionScrollHalfPageUpAction(), NXO, "<C-U>".split(",")),
  Triple(MotionScrollLastScreenLineAction(), NXO, "zb".split(",")),
  Triple(MotionScrollLineDownAction(), NXO, "<C-E>".split(",")),
  Triple(MotionScrollLineUpAction(), NXO, "<C-Y>".split(",")),
  Triple(MotionScrollMiddleScreenLineAction(), NXO, "zz".split(",")),
  Triple(MotionScrollPageDownAction(), NXO, "<C-F>,<PageDown>".split(",")),
  Triple(MotionScrollPageUpAction(), NXO, "<C-B>,<PageUp>".split(",")),
  Triple(VisualExitModeAction(), X, "<Esc>,<C-[>,<C-C>".split(",")),
  Triple(VisualToggleCharacterModeAction(), NX, "v".split(",")),
  Triple(VisualToggleLineModeAction(), NX, "V".split(",")),
  Triple(VisualSwapEndsAction(), X, "o".split(",")),
  Triple(VisualSwapEndsBlockAction(), X, "O".split(",")),
  Triple(VisualSelectPreviousAction(), N, "gv".split(",")),
  Triple(SelectEnableCharacterModeAction(), N, "gh".split(",")),
  Triple(SelectEnableLineModeAction(), N, "gH".split(",")),
  Triple(SelectMotionRightAction(), S, "<Right>".split(",")),
  Triple(SelectMotionLeftAction(), S, "<Left>".split(",")),
  Triple(SelectToggleVisualMode(), V, "<C-G>".split(",")),
  Triple(SelectEscapeAction(), S, "<Esc>".split(",")),
  Triple(InsertAfterCursorAction(), N, "a".split(",")),
  Triple(InsertAfterLineEndAction(), N, "A".split(",")),
  Triple(InsertBeforeCursorAction(), N, "i,<Insert>".split(",")),
  Triple(InsertBeforeFirstNonBlankAction(), N, "I".split(",")),
  Triple(InsertDeletePreviousWordAction(), I, "<C-W>".split(",")),
  Triple(InsertEnterAction(), I, "<CR>,<C-M>".split(",")),
  Triple(InsertExitModeAction(), I, "<Esc>,<C-[>,<C-C>".split(",")),
  Triple(InsertLineStartAction(), N, "gI".split(",")),
  Triple(InsertNewLineAboveAction(), N, "O".split(",")),
  Triple(InsertNewLineBelowAction(), N, "o".split(",")),
  Triple(InsertRegisterAction(), I, "<C-R>".split(",")),
  Triple(DeleteCharacterAction(), N, "<Del>".split(",")),
  Triple(DeleteCharacterLeftAction(), N, "X".split(",")),
  Triple(DeleteCharacterRightAction(), N, "x".split(",")),
  Triple(DeleteEndOfLineAction(), N, "D".split(",")),
  Triple(DeleteJoinLinesSpacesAction(), N, "J".split(",")),
  Triple(DeleteMotionAction(), N, "d".split(",")),
  Triple(DeleteVisualAction(), X, "d,x,<Del>".split(",")),
  Triple(DeleteVisualLinesAction(), X, "X".split(",")),
  Triple(DeleteVisualLinesEndAction(), X, "D".split(",")),
  Triple(ChangeCaseLowerMotionAction(), N, "gu".split(",")),
  Triple(ChangeCaseLowerVisualAction(), X, "u".split(",")),
  Triple(ChangeCaseToggleCharacterAction(), N, "~".split(",")),
  Triple(ChangeCaseToggleMotionAction(), N, "g~".split(",")),
  Triple(ChangeCaseToggleVisualAction(), X, "~".split(",")),
  Triple(ChangeCaseUpperMotionAction(), N, "gU".split(",")),
  Triple(ChangeCaseUpperVisualAction(), X, "U".split(",")),
  Triple(ChangeCharacterAction(), N, "r".split(",")),
  Triple(ChangeCharactersAction(), N, "s".split(",")),
  Triple(ChangeEndOfLineAction(), N, "C".split(",")),
  Triple(ChangeLineAction(), N, "S".split(",")),
  Triple(ChangeMotionAction(), N, "c".split(",")),
  Triple(ChangeNumberIncAction(), N, "<C-A>".split(",")),
  Triple(ChangeNumberDecAction(), N, "<C-X>".split(",")),
  Triple(ChangeVisualNumberIncAction(), X, "<C-A>".split(",")),
  Triple(ChangeVisualNumberDecAction(), X, "<C-X>".split(",")),
  Triple(ChangeVisualNumberAvalancheIncAction(), X, "g<C-A>".split(",")),
  Triple(ChangeVisualNumberAvalancheDecAction(), X, "g<C-X>".split(",")),
  Triple(ChangeVisualAction(), X, "c,s".split(",")),
  Triple(ChangeVisualLinesAction(), X, "R,S".split(",")),
  Triple(AutoIndentLinesVisualAction(), X, "=".split(",")),
  Triple(ReformatCodeVisualAction(), X, "gq".split(",")),
  Triple(ReformatCodeMotionAction(), N, "gq".split(",")),
  Triple(AutoIndentMotionAction(), N, "=".split(",")),
  Triple(ShiftLeftLinesAction(), I, "<C-D>".split(",")),
  Triple(ShiftLeftMotionAction(), N, "<".split(",")),
  Triple(ShiftLeftVisualAction(), X, "<".split(",")),
  Triple(ShiftRightLinesAction(), I, "<C-T>".split(",")),
  Triple(ShiftRightMotionAction(), N, ">".split(",")),
  Triple(ShiftRightVisualAction(), X, ">".split(",")),
  Triple(PutTextAfterCursorAction(), N, "p".split(",")),
  Triple(PutTextBeforeCursorAction(), N, "P".split(",")),
  Triple(PutTextAfterCursorNoIndentAction(), N, "]p".split(",")),
  Triple(PutTextBeforeCursorNoIndentAction(), N, "[P,]P,[p".split(",")),
  Triple(PutVisualTextBeforeCursorNoIndentAction(), X, "]P,[P".split(",")),
  Triple(PutVisualTextAfterCursorNoIndentAction(), X, "[p,]p".split(",")),
  Triple(PutTextAfterCursorActionMoveCursor(), N, "gp".split(",")),
  Triple(PutTextBeforeCursorActionMoveCursor(), N, "gP".split(",")),
  Triple(YankLineAction(), N, "Y".split(",")),
  Triple(YankMotionAction(), N, "y".split(",")),
  Triple(YankVisualAction(), X, "y".split(",")),
  Triple(YankVisualLinesAction(), X, "Y".split(",")),
  Triple(PutVisualTextBeforeCursorAction(), X, "P".split(",")),
  Triple(PutVisualTextAfterCursorAction(), X, "p".split(",")),
  Triple(PutVisualTextBeforeCursorMoveCursorAction(), X, "gP".split(",")),
  Triple(PutVisualTextAfterCursorMoveCursorAction(), X, "gp".split(",")),
  Triple(VerticalSplitAction(), N, "<C-W>v,<C-W><C-V>".split(",")),
  Triple(HorizontalSplitAction(), N, "<C-W>s,<C-W>S,<C-W><C-S>".split(",")),
  Triple(CloseWindowAction(), N, "<C-W>c".split(",")),
  Triple(WindowOnlyAction(), N, "<C-W>o,<C-W><C-O>".split(",")),
  Triple(WindowNextAction(), N, "<C-W>w,<C-W><C-W>".split(",")),
  Triple(WindowPrevAction(), N, "<C-W>W".split(",")),
  Triple(WindowLeftAction(), N, "<C-W>h,<C-W><C-H>,<C-W><Left>".split(",")),
  Triple(WindowRightAction(), N, "<C-W>l,<C-W><C-L>,<C-W><Right>".split(",")),
  Triple(WindowUpAction(), N, "<C-W>k,<C-W><C-K>,<C-W><Up>".split(",")),
  Triple(WindowDownAction(), N, "<C-W>j,<C-W><C-J>,<C-W><Down>".split(",")),
  Triple(SearchEntryFwdAction(), NXO, "/".split(",")),
  Triple(SearchEntryRevAction(), NXO, "?".split(",")),
  Triple(SearchAgainNextAction(), NXO, "n".split(",")),
  Triple(SearchAgainPreviousAction(), NXO, "N".split(",")),
  Triple(SearchWholeWordForwardAction(), NXO, "*".split(",")),
  Triple(SearchWholeWordBackwardAction(), NXO, "#".split(",")),
  Triple(SearchWordForwardAction(), NXO, "g*".split(",")),
  Triple(SearchWordBackwardAction(), NXO, "g#".split(",")),
  Triple(GotoDeclarationAction(), NX, "gD,gd,<C-]>".split(",")),
  Triple(ToggleRecordingAction(), NX, "q".split(",")),
  Triple(PlaybackRegisterAction(), N, "@".split(",")),
  Triple(ResetModeAction(), ALL, "<C-\\><C-N>".split(",")),
  Triple(RedoAction(), N, "<C-R>".split(",")),
  Triple(UndoAction(), N, "u".split(",")),
  Triple(VisualSelectNextSearch(), NX, "gn".split(",")),
  Triple(VisualSelectPreviousSearch(), NX, "gN".split(",")),
  Triple(GnNextTextObject(), O, "gn".split(",")),
  Triple(GnPreviousTextObject(), O, "gN".split(",")),
  Triple(VimCollapseRegion(), NX, "zc".split(",")),
  Triple(VimExpandRegion(), NX, "zo".split(",")),
  Triple(VimEditorBackSpace(), I, "<BS>,<C-H>".split(",")),
  Triple(VimEditorTab(), I, "<Tab>,<C-I>".split(",")),
  Triple(VimQuickJavaDoc(), N, "K".split(",")),
  Triple(ExEntryAction(), NXO, ":".split(",")),
  Triple(DeleteNextCharAction(), C, "<DEL>".split(",")),
  Triple(DeletePreviousCharAction(), C, "<BS>,<C-H>".split(",")),
  Triple(HistoryDownAction(), C, "<S-Down>,<C-N>,<PageDown>".split(",")),
  Triple(HistoryDownFilterAction(), C, "<Down>".split(",")),
  Triple(HistoryUpAction(), C, "<S-Up>,<C-P>,<PageUp>".split(",")),
  Triple(HistoryUpFilterAction(), C, "<Up>".split(",")),
  Triple(LeaveCommandLineAction(), C, "<Esc>,<C-[>,<C-C>".split(",")),
  Triple(MoveCaretLeftAction(), C, "<Left>".split(",")),
  Triple(MoveCaretRightAction(), C, "<Right>".split(",")),
  Triple(MoveCaretToLineEnd(), C, "<C-E>,<End>".split(",")),
  Triple(MoveCaretToLineStart(), C, "<C-B>,<Home>".split(",")),
  Triple(MoveToNextWordAction(), C, "<C-Right>,<S-Right>".split(",")),
  Triple(MoveToPreviousWordAction(), C, "<C-Left>,<S-Left>".split(",")),
  Triple(ToggleInsertModeAction(), C, "<Insert>".split(",")),
  Triple(com.maddyhome.idea.vim.action.ex.InsertRegisterAction(), C, "<C-R>".split(",")),
  Triple(ProcessExEntryAction(), C, "<CR>,<C-M>,<C-J>".split(",")),
)
