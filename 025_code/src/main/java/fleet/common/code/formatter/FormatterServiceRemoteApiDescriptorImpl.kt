/*
 * Describes FormatterService to the RPC layer. On the serving side, call maps a method name and a
 * positional argument array onto the implementation. getSignature gives the serializers for each
 * parameter and result so the transport can encode them. clientStub builds the calling side around
 * a proxy function. For a given method, the argument order in call must match the
 * ParameterDescriptor order in getSignature.
 */
package fleet.common.code.formatter

import andel.text.TextRange

import fleet.api.FileDescriptor
import fleet.api.workspace.document.VersionedOperation
import fleet.protocol.code.formatter.ExternalFormattingTool
import fleet.protocol.code.formatter.FormattingFallbackSettings
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

import kotlin.coroutines.Continuation

object FormatterServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<FormatterService> {
  /**
   * Picks the method by name and unpacks args by position, casting each one to its parameter type.
   * For example, reformatDocument expects args[0] to be a FileDescriptor, args[1] the TextRange
   * locations and args[2] the external tools. An unlisted name throws IllegalStateException naming
   * apiFqn.
   */
  override suspend fun call(impl: FormatterService, methodName: String, args: Array<Any?>): Any? {
    return when (methodName) {
      "canFormat" -> impl.canFormat(args[0] as FileDescriptor)
      "setGlobalSettings" -> impl.setGlobalSettings(args[0] as FormattingFallbackSettings)
      "optimizeImports" -> impl.optimizeImports(args[0] as FileDescriptor)
      "reformatDocument" -> impl.reformatDocument(args[0] as FileDescriptor,
                                                  args[1] as List<TextRange>,
                                                  args[2] as List<ExternalFormattingTool>)
      "formatDocument" -> impl.formatDocument(args[0] as FileDescriptor, args[1] as List<TextRange>)
      else -> throw IllegalStateException("${apiFqn} does not have method ${methodName}")
    }
  }

  /**
   * Builds the caller-side FormatterService from the proxy, which receives a method name and its
   * argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FormatterService = FormatterServiceClientStub(proxy)

  /**
   * Descriptors are listed in the same order as the args indexes in call, because arguments travel
   * as a positional array. Methods that return VersionedOperation? use the nullable serializer so
   * a null result can be encoded, and setGlobalSettings uses the Unit serializer. An unlisted name
   * throws, as in call.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "canFormat" -> RpcSignature("canFormat",
                                arrayOf(ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer()))),
                                RemoteKind.Data(Boolean.serializer()))
    "setGlobalSettings" -> RpcSignature("setGlobalSettings",
                                        arrayOf(ParameterDescriptor("formattingFallbackSettings", RemoteKind.Data(FormattingFallbackSettings.serializer()))),
                                        RemoteKind.Data(Unit.serializer()))
    "optimizeImports" -> RpcSignature("optimizeImports",
                                      arrayOf(ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer()))),
                                      RemoteKind.Data(VersionedOperation.serializer().nullable))
    "reformatDocument" -> RpcSignature("reformatDocument",
                                       arrayOf(ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer())),
                                               ParameterDescriptor("locations", RemoteKind.Data(ListSerializer(TextRange.serializer()))),
                                               ParameterDescriptor("externalFormattingTools", RemoteKind.Data(ListSerializer(ExternalFormattingTool.serializer())))),
                                       RemoteKind.Data(VersionedOperation.serializer().nullable))
    "formatDocument" -> RpcSignature("formatDocument",
                                     arrayOf(ParameterDescriptor("fileDescriptor", RemoteKind.Data(FileDescriptor.serializer())),
                                             ParameterDescriptor("locations", RemoteKind.Data(ListSerializer(TextRange.serializer())))),
                                     RemoteKind.Data(VersionedOperation.serializer().nullable))
    else -> throw IllegalStateException("${apiFqn} does not have method ${methodName}")
  }

  /**
   * This fully qualified name appears in the error messages thrown by call and getSignature.
   */
  override val apiFqn: String
    get() = "fleet.common.code.formatter.FormatterService"
}
