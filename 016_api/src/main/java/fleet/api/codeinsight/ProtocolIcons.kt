package fleet.api.codeinsight

import fleet.api.Location
import kotlinx.serialization.Serializable

/** Icons of code elements, named by the keys of the icon theme. */
object StandardProtocolIcons {
  val type: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.type")
  val record: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.class")
  val field: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.field")
  val directory: ProtocolIcon.Id = ProtocolIcon.Id("icons.folder")
  val variable: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.variable")
  val tag: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.tag")
  val parameter: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.parameter")
  val method: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.method")
  val javaModule: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.module-java")
  val function: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.function")
  val enum: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.enum")
  val constant: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.constant")
  @get:JvmName("getClassIcon")
  val `class`: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.class")
  val `interface`: ProtocolIcon.Id = ProtocolIcon.Id("icons.nodes.interface")
}

object FileTypesProtocolIcons {
  val cSharp: ProtocolIcon = ProtocolIcon.Id("icons.file-types.c-sharp")
  val nuget: ProtocolIcon = ProtocolIcon.Id("icons.plugins.dotnet.file-types.nuget")
  val Nuget: ProtocolIcon
    @JvmName("getNugetIcon") get() = nuget
  val dotnetProject: ProtocolIcon = ProtocolIcon.Id("icons.plugins.dotnet.file-types.project")
  val DotnetProject: ProtocolIcon
    @JvmName("getDotnetProjectIcon") get() = dotnetProject
  val textFile: ProtocolIcon = ProtocolIcon.Id("icons.file-types.text")
  val django: ProtocolIcon = ProtocolIcon.Id("icons.file-types.django")
}

object DebugProtocolIcons {
  val watch: ProtocolIcon = ProtocolIcon.Id("icons.debugger-nodes.watch")
  val variable: ProtocolIcon = ProtocolIcon.Id("icons.debugger-nodes.variable")
}

object BuildToolsProtocolIcons {
  val gradle: ProtocolIcon = ProtocolIcon.Id("icons.file-types.gradle")
  val maven: ProtocolIcon = ProtocolIcon.Id("icons.file-types.maven")
}

object AiProtocolIcons {
  val assistant: ProtocolIcon = ProtocolIcon.Id("icons.ai.assistant")
}

object PluginProtocolIcons {
  val dotnet: ProtocolIcon = ProtocolIcon.Id("icons.plugins.dotnet.dotnet")
}

/** How a usage touches a symbol. */
@Serializable
enum class Access { Read, Write, ReadWrite }

/** A symbol whose usages are looked for, as the user sees it. */
@Serializable
data class UsagesTargetPresentation(val presentableText: String, val icon: ProtocolIcon?, val location: Location?)

/** True when the diff changes nothing. */
fun GlobalDiff.isEmpty(): Boolean =
  addedFiles.isEmpty() && removedFiles.isEmpty() && movedFiles.isEmpty() && changedFiles.isEmpty() && changedDocuments.isEmpty()
