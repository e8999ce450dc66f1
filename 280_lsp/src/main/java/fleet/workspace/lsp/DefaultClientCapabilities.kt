package fleet.workspace.lsp

import org.eclipse.lsp4j.ClientCapabilities
import org.eclipse.lsp4j.CodeActionCapabilities
import org.eclipse.lsp4j.CodeActionKind
import org.eclipse.lsp4j.CodeActionKindCapabilities
import org.eclipse.lsp4j.CodeActionLiteralSupportCapabilities
import org.eclipse.lsp4j.CodeLensCapabilities
import org.eclipse.lsp4j.CodeLensWorkspaceCapabilities
import org.eclipse.lsp4j.ColorProviderCapabilities
import org.eclipse.lsp4j.CompletionCapabilities
import org.eclipse.lsp4j.CompletionItemCapabilities
import org.eclipse.lsp4j.DefinitionCapabilities
import org.eclipse.lsp4j.DidChangeWatchedFilesCapabilities
import org.eclipse.lsp4j.DocumentHighlightCapabilities
import org.eclipse.lsp4j.DocumentSymbolCapabilities
import org.eclipse.lsp4j.ExecuteCommandCapabilities
import org.eclipse.lsp4j.FoldingRangeCapabilities
import org.eclipse.lsp4j.FormattingCapabilities
import org.eclipse.lsp4j.HoverCapabilities
import org.eclipse.lsp4j.ImplementationCapabilities
import org.eclipse.lsp4j.InlayHintCapabilities
import org.eclipse.lsp4j.InlayHintWorkspaceCapabilities
import org.eclipse.lsp4j.MarkupKind
import org.eclipse.lsp4j.ParameterInformationCapabilities
import org.eclipse.lsp4j.PublishDiagnosticsCapabilities
import org.eclipse.lsp4j.RangeFormattingCapabilities
import org.eclipse.lsp4j.ReferencesCapabilities
import org.eclipse.lsp4j.RenameCapabilities
import org.eclipse.lsp4j.SemanticTokenModifiers
import org.eclipse.lsp4j.SemanticTokenTypes
import org.eclipse.lsp4j.SemanticTokensCapabilities
import org.eclipse.lsp4j.SemanticTokensClientCapabilitiesRequests
import org.eclipse.lsp4j.SemanticTokensWorkspaceCapabilities
import org.eclipse.lsp4j.SignatureHelpCapabilities
import org.eclipse.lsp4j.SignatureInformationCapabilities
import org.eclipse.lsp4j.SymbolCapabilities
import org.eclipse.lsp4j.SynchronizationCapabilities
import org.eclipse.lsp4j.TextDocumentClientCapabilities
import org.eclipse.lsp4j.TokenFormat
import org.eclipse.lsp4j.TypeDefinitionCapabilities
import org.eclipse.lsp4j.WindowClientCapabilities
import org.eclipse.lsp4j.WorkspaceClientCapabilities
import org.eclipse.lsp4j.WorkspaceEditCapabilities

/**
 * The capabilities announced to every language server before a configurator adds its own: the text
 * document features the editor uses (completion, hover, navigation, code actions, formatting,
 * rename, diagnostics, lenses, colors, inlay hints, semantic tokens) and the workspace requests it
 * answers. Each call builds a new object, so callers may change it freely.
 */
fun defaultClientCapabilities(): ClientCapabilities {
  val textDocument = TextDocumentClientCapabilities().apply {
    synchronization = SynchronizationCapabilities().apply { didSave = true }
    completion = CompletionCapabilities().apply {
      completionItem = CompletionItemCapabilities().apply { snippetSupport = true }
      contextSupport = true
    }
    hover = HoverCapabilities().apply { contentFormat = listOf(MarkupKind.MARKDOWN, MarkupKind.PLAINTEXT) }
    // a parameter's label as offsets into the signature's, which LspParameterInfoApi reads to highlight the current one
    signatureHelp = SignatureHelpCapabilities().apply {
      signatureInformation = SignatureInformationCapabilities().apply { parameterInformation = ParameterInformationCapabilities(true) }
    }
    definition = DefinitionCapabilities()
    typeDefinition = TypeDefinitionCapabilities()
    implementation = ImplementationCapabilities()
    references = ReferencesCapabilities()
    documentHighlight = DocumentHighlightCapabilities()
    documentSymbol = DocumentSymbolCapabilities().apply { hierarchicalDocumentSymbolSupport = true }
    codeAction = CodeActionCapabilities().apply {
      codeActionLiteralSupport = CodeActionLiteralSupportCapabilities(CodeActionKindCapabilities(listOf(
        CodeActionKind.Empty, CodeActionKind.QuickFix, CodeActionKind.Refactor, CodeActionKind.RefactorExtract,
        CodeActionKind.RefactorInline, CodeActionKind.RefactorRewrite, CodeActionKind.Source, CodeActionKind.SourceOrganizeImports,
      )))
    }
    formatting = FormattingCapabilities()
    rangeFormatting = RangeFormattingCapabilities()
    rename = RenameCapabilities().apply { prepareSupport = true }
    publishDiagnostics = PublishDiagnosticsCapabilities().apply { relatedInformation = true }
    codeLens = CodeLensCapabilities()
    colorProvider = ColorProviderCapabilities()
    foldingRange = FoldingRangeCapabilities()
    inlayHint = InlayHintCapabilities()
    semanticTokens = SemanticTokensCapabilities().apply {
      requests = SemanticTokensClientCapabilitiesRequests().apply { setFull(true) }
      tokenTypes = listOf(
        SemanticTokenTypes.Namespace, SemanticTokenTypes.Type, SemanticTokenTypes.Class, SemanticTokenTypes.Enum,
        SemanticTokenTypes.Interface, SemanticTokenTypes.Struct, SemanticTokenTypes.TypeParameter, SemanticTokenTypes.Parameter,
        SemanticTokenTypes.Variable, SemanticTokenTypes.Property, SemanticTokenTypes.EnumMember, SemanticTokenTypes.Event,
        SemanticTokenTypes.Function, SemanticTokenTypes.Method, SemanticTokenTypes.Macro, SemanticTokenTypes.Keyword,
        SemanticTokenTypes.Modifier, SemanticTokenTypes.Comment, SemanticTokenTypes.String, SemanticTokenTypes.Number,
        SemanticTokenTypes.Regexp, SemanticTokenTypes.Operator, SemanticTokenTypes.Decorator,
      )
      tokenModifiers = listOf(
        SemanticTokenModifiers.Declaration, SemanticTokenModifiers.Definition, SemanticTokenModifiers.Readonly,
        SemanticTokenModifiers.Static, SemanticTokenModifiers.Deprecated, SemanticTokenModifiers.Abstract,
        SemanticTokenModifiers.Async, SemanticTokenModifiers.Modification, SemanticTokenModifiers.Documentation,
        SemanticTokenModifiers.DefaultLibrary,
      )
      formats = listOf(TokenFormat.Relative)
    }
  }
  val workspace = WorkspaceClientCapabilities().apply {
    applyEdit = true
    configuration = true
    workspaceFolders = true
    workspaceEdit = WorkspaceEditCapabilities().apply { documentChanges = true }
    didChangeWatchedFiles = DidChangeWatchedFilesCapabilities()
    executeCommand = ExecuteCommandCapabilities()
    symbol = SymbolCapabilities()
    semanticTokens = SemanticTokensWorkspaceCapabilities(true)
    codeLens = CodeLensWorkspaceCapabilities(true)
    inlayHint = InlayHintWorkspaceCapabilities(true)
  }
  val window = WindowClientCapabilities().apply { workDoneProgress = true }
  return ClientCapabilities(workspace, textDocument, window, null)
}
