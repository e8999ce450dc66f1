/*
 * Connects the MsBuildProjectCompletionApi interface to the fleet.rpc layer by method name. On the
 * serving side, call sends a method name and an untyped argument array to the matching interface
 * method. getSignature gives the parameter and return serializers for the same five names, so the
 * two when blocks must stay in step. On the client side, clientStub wraps a proxy function in
 * MsBuildProjectCompletionApiClientStub.
 */
package fleet.plugins.dotnet.common.api

import kotlin.coroutines.Continuation

import fleet.api.FileAddress
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Stateless singleton whose members switch only on methodName, so adding an interface method means
 * adding a branch to both call and getSignature.
 */
internal object MsBuildProjectCompletionApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<MsBuildProjectCompletionApi> {
    /**
     * Arguments are read by position: args[0] must be the project FileAddress, and args[1], where
     * present, the String search text or package id. An argument of another type fails the cast
     * with ClassCastException.
     */
    override suspend fun call(impl: MsBuildProjectCompletionApi, methodName: kotlin.String, args: kotlin.Array<kotlin.Any?>): kotlin.Any? {
        // An unknown name falls to error, which throws IllegalStateException naming the interface
        // and the method. For example, "getFoo" gives "...MsBuildProjectCompletionApi does not
        // have method getFoo".
        return when (methodName) {
            "getAvailableProjectLanguageVersions" -> impl.getAvailableProjectLanguageVersions(args[0] as FileAddress)
            "getPackages" -> impl.getPackages(args[0] as FileAddress, args[1] as kotlin.String)
            "getProjectReferences" -> impl.getProjectReferences(args[0] as FileAddress)
            "getPackageVersions" -> impl.getPackageVersions(args[0] as FileAddress, args[1] as kotlin.String)
            "getAvailableTargetFrameworks" -> impl.getAvailableTargetFrameworks(args[0] as FileAddress)
            else -> error("fleet.plugins.dotnet.common.api.MsBuildProjectCompletionApi does not have method $methodName")
        }
    }

    /**
     * The suspending proxy is cast to a plain function that takes an explicit Continuation, the
     * form passed to the stub's constructor.
     */
    override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): MsBuildProjectCompletionApi = MsBuildProjectCompletionApiClientStub(proxy as (String, Array<Any?>, Continuation<Any?>) -> Any?)
    /**
     * Each signature lists its parameters in the same order that call indexes args. Every return
     * kind wraps the payload in MsBuildProjectCompletionResponse, built from the payload's
     * serializer; for example, getPackages returns MsBuildProjectCompletionResponse of
     * PackageItemsResults.
     */
    override fun getSignature(methodName: kotlin.String): fleet.rpc.RpcSignature {
        return when (methodName) {
            "getAvailableProjectLanguageVersions" -> fleet.rpc.RpcSignature(
                methodName = "getAvailableProjectLanguageVersions",
                parameterDescriptors = arrayOf(
                    fleet.rpc.ParameterDescriptor(name = "projectPath", kind = fleet.rpc.RemoteKind.Data(FileAddress.serializer())),
                ),
                returnKind = fleet.rpc.RemoteKind.Data(MsBuildProjectCompletionResponse.serializer(ListSerializer(LangVersionItem.serializer()))),
            )

            "getPackages" -> fleet.rpc.RpcSignature(
                methodName = "getPackages",
                parameterDescriptors = arrayOf(
                    fleet.rpc.ParameterDescriptor(name = "projectPath", kind = fleet.rpc.RemoteKind.Data(FileAddress.serializer())),
                    fleet.rpc.ParameterDescriptor(name = "searchString", kind = fleet.rpc.RemoteKind.Data(kotlin.String.serializer())),
                ),
                returnKind = fleet.rpc.RemoteKind.Data(MsBuildProjectCompletionResponse.serializer(PackageItemsResults.serializer())),
            )

            "getProjectReferences" -> fleet.rpc.RpcSignature(
                methodName = "getProjectReferences",
                parameterDescriptors = arrayOf(
                    fleet.rpc.ParameterDescriptor(name = "projectPath", kind = fleet.rpc.RemoteKind.Data(FileAddress.serializer())),
                ),
                returnKind = fleet.rpc.RemoteKind.Data(MsBuildProjectCompletionResponse.serializer(ListSerializer(ProjectReferenceItem.serializer()))),
            )

            "getPackageVersions" -> fleet.rpc.RpcSignature(
                methodName = "getPackageVersions",
                parameterDescriptors = arrayOf(
                    fleet.rpc.ParameterDescriptor(name = "projectPath", kind = fleet.rpc.RemoteKind.Data(FileAddress.serializer())),
                    fleet.rpc.ParameterDescriptor(name = "packageId", kind = fleet.rpc.RemoteKind.Data(kotlin.String.serializer())),
                ),
                returnKind = fleet.rpc.RemoteKind.Data(MsBuildProjectCompletionResponse.serializer(PackageVersionsResults.serializer())),
            )

            "getAvailableTargetFrameworks" -> fleet.rpc.RpcSignature(
                methodName = "getAvailableTargetFrameworks",
                parameterDescriptors = arrayOf(
                    fleet.rpc.ParameterDescriptor(name = "projectPath", kind = fleet.rpc.RemoteKind.Data(FileAddress.serializer())),
                ),
                returnKind = fleet.rpc.RemoteKind.Data(MsBuildProjectCompletionResponse.serializer(ListSerializer(FrameworkItem.serializer()))),
            )

            else -> error("fleet.plugins.dotnet.common.api.MsBuildProjectCompletionApi does not have method $methodName")
        }
    }

    /**
     * The same fully qualified name used in both error messages.
     */
    override val apiFqn: String get() = "fleet.plugins.dotnet.common.api.MsBuildProjectCompletionApi"
}
