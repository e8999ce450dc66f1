/*
 * Dispatches remote calls to MercuryAvdManagerApi by method name. call routes an incoming name and
 * its positional argument array to the matching method on a local implementation. getSignature
 * describes the same names, with parameter names, kotlinx serializers and a return kind.
 * clientStub turns an outgoing proxy function into an API object. Both when blocks list the same
 * twelve names, so a changed method needs matching edits in both, with argument order kept the
 * same in each.
 */
package fleet.mercury.protocol

import kotlinx.serialization.serializer

/**
 * Stateless singleton: every method works only from its arguments, so one instance serves all
 * callers.
 */
object MercuryAvdManagerApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<fleet.mercury.protocol.MercuryAvdManagerApi> {
  /**
   * Matches methodName, casts each args[i] by position to the declared parameter type, awaits the
   * suspending method and returns its result unchanged as Any?. For example, "createAvd" with
   * [definition, systemImage, properties, projectRootId] becomes impl.createAvd(args[0], args[1],
   * args[2], args[3]). An unknown name throws IllegalStateException through error. A wrongly typed
   * argument fails with ClassCastException, and a short array fails with
   * ArrayIndexOutOfBoundsException.
   */
  override suspend fun call(impl: fleet.mercury.protocol.MercuryAvdManagerApi, methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>): kotlin.Any? =
    when (methodName) {
      "stopAvd" -> impl.stopAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
      "getSystemImagesFor" -> impl.getSystemImagesFor(args[0] as fleet.mercury.protocol.avdmanager.AvdDefinition, args[1] as kotlin.Boolean, args[2] as fleet.api.ProjectRootId)
      "getSdkRoot" -> impl.getSdkRoot(args[0] as fleet.mercury.protocol.AndroidDeviceInfo)
      "getAvailableAvdDefinitions" -> impl.getAvailableAvdDefinitions()
      "coldBoot" -> impl.coldBoot(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
      "deleteAvd" -> impl.deleteAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
      "acceptAllLicenses" -> impl.acceptAllLicenses(args[0] as kotlin.collections.Set<kotlin.String>)
      "createAvd" -> impl.createAvd(args[0] as fleet.mercury.protocol.avdmanager.AvdDefinition, args[1] as fleet.mercury.protocol.avdmanager.AvdSystemImage, args[2] as fleet.mercury.protocol.avdmanager.AvdProperties, args[3] as fleet.api.ProjectRootId)
      "tryDownloadImage" -> impl.tryDownloadImage(args[0] as fleet.mercury.protocol.avdmanager.AvdSystemImage, args[1] as fleet.api.ProjectRootId)
      "getDefaultUserProperties" -> impl.getDefaultUserProperties(args[0] as fleet.mercury.protocol.avdmanager.AvdDefinition, args[1] as fleet.mercury.protocol.avdmanager.AvdSystemImage)
      "startAvd" -> impl.startAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
      "wipeAvd" -> impl.wipeAvd(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.AndroidDeviceInfo)
      else -> error("fleet.mercury.protocol.MercuryAvdManagerApi does not have method $methodName")
    }

  /**
   * Builds a fresh RpcSignature on every call, and each parameter uses RemoteKind.Data with its
   * serializer. Return kinds differ: getSystemImagesFor returns a non-null Flow of
   * SystemImageResult items. createAvd returns a non-null Deferred of Boolean, and
   * tryDownloadImage a non-null Deferred of DownloadImageResult. The rest return plain Data.
   * getAvailableAvdDefinitions has an empty parameter array and a List serializer over
   * AvdDefinition. For acceptAllLicenses, SetSerializer gets its String element serializer by type
   * inference. Names and order here must match the casts in call.
   */
  override fun getSignature(methodName: kotlin.String): fleet.rpc.RpcSignature =
    when (methodName) {
      "stopAvd" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "projectId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>())), fleet.rpc.ParameterDescriptor(name = "androidDeviceInfo", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.AndroidDeviceInfo>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>()))
      "getSystemImagesFor" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "definition", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())), fleet.rpc.ParameterDescriptor(name = "forceRefresh", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>())), fleet.rpc.ParameterDescriptor(name = "projectRootId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>()))), returnType = fleet.rpc.RemoteKind.Flow(canBeNull = false, elementType = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.SystemImageResult>())))
      "getSdkRoot" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "androidDeviceInfo", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.AndroidDeviceInfo>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.String>()))
      "getAvailableAvdDefinitions" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(), returnType = fleet.rpc.RemoteKind.Data(serializer = kotlinx.serialization.builtins.ListSerializer<fleet.mercury.protocol.avdmanager.AvdDefinition>(elementSerializer = serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())))
      "coldBoot" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "projectId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>())), fleet.rpc.ParameterDescriptor(name = "androidDeviceInfo", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.AndroidDeviceInfo>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>()))
      "deleteAvd" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "projectId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>())), fleet.rpc.ParameterDescriptor(name = "androidDeviceInfo", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.AndroidDeviceInfo>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>()))
      "acceptAllLicenses" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "licenseSet", kind = fleet.rpc.RemoteKind.Data(serializer = kotlinx.serialization.builtins.SetSerializer<kotlin.String>(elementSerializer = serializer())))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>()))
      "createAvd" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "definition", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())), fleet.rpc.ParameterDescriptor(name = "systemImage", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdSystemImage>())), fleet.rpc.ParameterDescriptor(name = "properties", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdProperties>())), fleet.rpc.ParameterDescriptor(name = "projectRootId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>()))), returnType = fleet.rpc.RemoteKind.Deferred(canBeNull = false, elementType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>())))
      "tryDownloadImage" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "systemImage", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdSystemImage>())), fleet.rpc.ParameterDescriptor(name = "projectRootId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>()))), returnType = fleet.rpc.RemoteKind.Deferred(canBeNull = false, elementType = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.DownloadImageResult>())))
      "getDefaultUserProperties" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "definition", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdDefinition>())), fleet.rpc.ParameterDescriptor(name = "systemImage", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdSystemImage>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.avdmanager.AvdProperties>()))
      "startAvd" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "projectId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>())), fleet.rpc.ParameterDescriptor(name = "androidDeviceInfo", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.AndroidDeviceInfo>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>()))
      "wipeAvd" -> fleet.rpc.RpcSignature(name = methodName, parameters = arrayOf(fleet.rpc.ParameterDescriptor(name = "projectId", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.api.ProjectRootId>())), fleet.rpc.ParameterDescriptor(name = "androidDeviceInfo", kind = fleet.rpc.RemoteKind.Data(serializer = serializer<fleet.mercury.protocol.AndroidDeviceInfo>()))), returnType = fleet.rpc.RemoteKind.Data(serializer = serializer<kotlin.Boolean>()))
      else -> error("fleet.mercury.protocol.MercuryAvdManagerApi does not have method $methodName")
    }

  /**
   * The proxy takes the same shape as call's inputs, a method name and an argument array, and
   * returns Any?. It is handed to MercuryAvdManagerApiClientStub as its invocationHandler.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.mercury.protocol.MercuryAvdManagerApi =
    MercuryAvdManagerApiClientStub(invocationHandler = proxy)

  /**
   * A literal string, not derived from the class, so it must be edited by hand if the interface is
   * renamed or moved. The error messages above repeat the same text.
   */
  override val apiFqn: kotlin.String = "fleet.mercury.protocol.MercuryAvdManagerApi"
}
