/*
 * Sets up C# and sln editing support: language ids, media types and lazily built parsers, plus one
 * registration routine that maps C# and sln token and node types to comment, whitespace, brace,
 * word, presentation and folding aspects. It also finds the shared project root for a custom run
 * configuration and builds the run-gutter action for a run configuration. The root lookup first
 * checks content roots at the directory. Only when that is ambiguous does it decode the run task's
 * JSON and match its solution or project file against known solution entities.
 */
@file:JvmName("DotnetFrontendKt")

package fleet.plugins.dotnet.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.ast.CommentNodeAspect
import fleet.ast.WhitespaceNodeAspect
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.BraceNodeAspect
import fleet.frontend.lang.CommentNodeType
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.lang.WordNodeAspect
import fleet.frontend.run.api.view.RunGutterElement
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.plugins.dotnet.common.entities.SolutionFileEntity
import fleet.plugins.dotnet.common.features.run.DotnetLaunchSettingsRunTask
import fleet.plugins.dotnet.common.features.run.DotnetProjectRunTask
import fleet.plugins.dotnet.common.makeDotnetPathFromRunTaskAbsolute
import fleet.plugins.dotnet.frontend.features.aspects.KopsFolding
import fleet.plugins.dotnet.frontend.features.aspects.CaseArmFolding
import fleet.plugins.dotnet.frontend.features.aspects.EndOfLineCommentFolding
import fleet.plugins.dotnet.frontend.features.aspects.csKopsFoldingNodeTypes
import fleet.plugins.dotnet.frontend.features.aspects.csPresentableNodeTypes
import fleet.plugins.dotnet.frontend.features.aspects.csPresentationAspect
import fleet.plugins.dotnet.frontend.features.aspects.slnPresentableNodeTypes
import fleet.plugins.dotnet.frontend.features.psi.CSharpTokenType
import fleet.plugins.dotnet.frontend.features.psi.parser.CsNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnNode
import fleet.plugins.dotnet.frontend.features.sln.parser.SlnToken
import fleet.protocol.run.RunTask

val cSharpId = LanguageId("C#")

/**
 * Plain equality with cSharpId, so only a LanguageId equal to "C#" counts as C#.
 */
val LanguageId.isCSharpLanguage: Boolean
  get() = this == cSharpId

internal val SlnId = LanguageId("sln")
private val LanguageId.isSlnFile: Boolean
  get() = this == SlnId

val cSharpMediaType = MediaType("text", "csharp")
internal val SlnMediaType = MediaType("text", "sln")
internal val JsonMediaType = MediaType("text", "json")

/**
 * The one-argument lazy is synchronized, so the parser is built once, on first access, and that
 * same instance is reused afterwards.
 */
val csharpParser: MarkersIntellijParser by lazy(DotnetFrontendCsharpParserClosure2)
internal val slnParser: MarkersIntellijParser by lazy(DotnetFrontendSlnParserClosure2)

/**
 * Registers both the C# and the sln aspects into the same registrar, each keyed by an aspect id
 * paired with one token or node type.
 */
fun AspectsRegistrar.csharpNodeAspects() {
  // Every token type in the COMMENTS set maps to the same CommentNodeType.
  CSharpTokenType.COMMENTS.types.forEach {
    register(NodeAspectKey(CommentNodeAspect, it)) { CommentNodeType }
  }

  register(NodeAspectKey(WhitespaceNodeAspect.Id, CSharpTokenType.NEW_LINE), DotnetFrontendCsharpNodeAspectsClosure2)

  register(NodeAspectKey(BraceNodeAspect.Id, CSharpTokenType.LBRACE), DotnetFrontendCsharpNodeAspectsClosure3)
  register(NodeAspectKey(BraceNodeAspect.Id, CSharpTokenType.RBRACE), DotnetFrontendCsharpNodeAspectsClosure4)
  register(NodeAspectKey(BraceNodeAspect.Id, CSharpTokenType.LPARENTH), DotnetFrontendCsharpNodeAspectsClosure5)
  register(NodeAspectKey(BraceNodeAspect.Id, CSharpTokenType.RPARENTH), DotnetFrontendCsharpNodeAspectsClosure6)
  register(NodeAspectKey(BraceNodeAspect.Id, CSharpTokenType.LBRACKET), DotnetFrontendCsharpNodeAspectsClosure7)
  register(NodeAspectKey(BraceNodeAspect.Id, CSharpTokenType.RBRACKET), DotnetFrontendCsharpNodeAspectsClosure8)
  register(NodeAspectKey(WordNodeAspect, CSharpTokenType.IDENTIFIER), DotnetFrontendCsharpNodeAspectsClosure9)

  csPresentableNodeTypes.forEach { nodeType ->
    register(NodeAspectKey(PresentableNodeAspect.Id, nodeType)) {
      // The non-null assertion sits inside the factory lambda, so a type in csPresentableNodeTypes
      // for which csPresentationAspect returns null throws NullPointerException whenever the
      // lambda runs.
      csPresentationAspect(nodeType)!!
    }
  }

  // Every type listed in csKopsFoldingNodeTypes shares the single KopsFolding object.
  csKopsFoldingNodeTypes.forEach { nodeType ->
    register(NodeAspectKey(FoldableNodeAspect.Id, nodeType)) {
      KopsFolding
    }
  }
  register(NodeAspectKey(FoldableNodeAspect.Id, CsNode.CASE_ARM)) { CaseArmFolding }
  register(NodeAspectKey(FoldableNodeAspect.Id, CSharpTokenType.END_OF_LINE_COMMENT)) { EndOfLineCommentFolding }
  register(NodeAspectKey(FoldableNodeAspect.Id, CsNode.USING_LIST_ROLE), DotnetFrontendCsharpNodeAspectsClosure14)
  register(NodeAspectKey(FoldableNodeAspect.Id, CSharpTokenType.MULTI_LINE_RAW_STRING_LITERAL), DotnetFrontendCsharpNodeAspectsClosure15)
  register(NodeAspectKey(FoldableNodeAspect.Id, CSharpTokenType.STRING_LITERAL_VERBATIM), DotnetFrontendCsharpNodeAspectsClosure16)
  register(NodeAspectKey(FoldableNodeAspect.Id, CSharpTokenType.C_STYLE_COMMENT), DotnetFrontendCsharpNodeAspectsClosure17)
  register(NodeAspectKey(FoldableNodeAspect.Id, CSharpTokenType.INTERPOLATED_STRING_RAW_MULTI_LINE_START), DotnetFrontendCsharpNodeAspectsClosure18)
  register(NodeAspectKey(FoldableNodeAspect.Id, CSharpTokenType.INTERPOLATED_STRING_VERBATIM_START), DotnetFrontendCsharpNodeAspectsClosure19)

  // Each keyword token gets the same word aspect, alongside the IDENTIFIER registration above.
  CSharpTokenType.KEYWORDS.types.forEach {
    register(NodeAspectKey(WordNodeAspect, it), DotnetFrontendCsharpNodeAspectsClosure20x1)
  }

  // Unlike the C# loop, each sln presentable type gets its own closure, constructed with that node
  // type.
  slnPresentableNodeTypes.forEach { nodeType ->
    register(NodeAspectKey(PresentableNodeAspect.Id, nodeType), DotnetFrontendCsharpNodeAspectsClosure21(nodeType))
  }

  register(NodeAspectKey(BraceNodeAspect.Id, SlnToken.lParenth), DotnetFrontendCsharpNodeAspectsClosure22)
  register(NodeAspectKey(BraceNodeAspect.Id, SlnToken.rParenth), DotnetFrontendCsharpNodeAspectsClosure23)
  register(NodeAspectKey(BraceNodeAspect.Id, SlnToken.lBrace), DotnetFrontendCsharpNodeAspectsClosure24)
  register(NodeAspectKey(BraceNodeAspect.Id, SlnToken.rBrace), DotnetFrontendCsharpNodeAspectsClosure25)

  // Projects, the Global block and both kinds of sections in sln files can be folded.
  register(NodeAspectKey(FoldableNodeAspect.Id, SlnNode.PROJECT), DotnetFrontendCsharpNodeAspectsClosure26)
  register(NodeAspectKey(FoldableNodeAspect.Id, SlnNode.GLOBAL), DotnetFrontendCsharpNodeAspectsClosure27)
  register(NodeAspectKey(FoldableNodeAspect.Id, SlnNode.GLOBAL_SECTION), DotnetFrontendCsharpNodeAspectsClosure28)
  register(NodeAspectKey(FoldableNodeAspect.Id, SlnNode.PROJECT_SECTION), DotnetFrontendCsharpNodeAspectsClosure29)
}


// A single content root wins; otherwise the root is looked up via the run task's solution or project file.
private fun findDotnetRootForCustomConfig(runTask: RunTask, directory: FileAddress): SharedProjectRootEntity? {
  val contentRoots = entities(SharedProjectRootEntity.fileAddressAttr, directory).filter {
    it.tag.label == "resharper-content-root"
  }
  // Exactly one match is used directly. Zero matches, or two or more at the same directory, fall
  // through to the run-task lookup.
  return if (contentRoots.size == 1) {
    contentRoots[0]
  }
  else {
    // The task type picks the serializer. Any other type yields null. Decoding ignores unknown
    // keys, but JSON that doesn't fit the serializer still makes decodeFromJsonElement throw, and
    // the exception is not caught here.
    when (runTask.type) {
      DotnetProjectRunTask.TYPE -> {
        val config = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(DotnetProjectRunTask.serializer(), runTask.task)
        // Both paths are resolved against the task's working directory. A missing solutionPath
        // stays null and is not resolved.
        tryFindRootForRunTask(
          config.solutionPath?.let { makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, it) },
          makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, config.projectPath)
        )
      }
      DotnetLaunchSettingsRunTask.TYPE -> {
        val config = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(DotnetLaunchSettingsRunTask.serializer(), runTask.task)
        tryFindRootForRunTask(
          config.solutionPath?.let { makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, it) },
          makeDotnetPathFromRunTaskAbsolute(runTask.workingDir, config.projectPath)
        )
      }
      else -> null
    }
  }
}

/**
 * Looks up a SolutionFileEntity by the solution path first and falls back to the project path when
 * nothing is found. With no solution path, it searches by the project path alone. The result is
 * that entity's root, or null when neither path matches.
 */
private fun tryFindRootForRunTask(solutionPath: FileAddress?, projectPath: FileAddress): SharedProjectRootEntity? {
  val sln = if (solutionPath != null)
    entityOnNonUniqueAttribute(SolutionFileEntity.fileAddressAttr, solutionPath)
      ?: entityOnNonUniqueAttribute(SolutionFileEntity.fileAddressAttr, projectPath)
  else entityOnNonUniqueAttribute(SolutionFileEntity.fileAddressAttr, projectPath)
  return sln?.root
}

/**
 * The label depends on the debug flag. For a configuration named Api it reads "Debug 'Api'" when
 * debugging and "Run 'Api'" otherwise.
 */
internal fun dotnetGutterElement(config: RunConfigEntity): RunGutterElement =
  RunGutterElement.Action(config, { debug: Boolean -> "${if (debug) "Debug" else "Run"} '${config.name}'" })
