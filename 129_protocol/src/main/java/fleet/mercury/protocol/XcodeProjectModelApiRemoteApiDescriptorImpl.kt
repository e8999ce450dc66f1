/*
 * Describes the remote interface of XcodeProjectModelApi so that an RPC layer can serialize calls
 * to it and run them. getSignature turns a method name into an RpcSignature, which lists each
 * parameter's name and serializer and the kind of result: plain data, a Flow or a ReceiveChannel.
 * call takes the same name plus a positional argument array, casts each slot and invokes the
 * matching method on a real implementation. clientStub returns a caller-side object built around a
 * proxy function. Method names, parameter order and parameter types must agree between
 * getSignature, call and the interface, because arguments are matched by index only.
 */
package fleet.mercury.protocol

import kotlin.coroutines.Continuation

import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Needed for the cast of args[2] to Map<UID, TeamCityAttributes> in call, which the runtime cannot
 * check because generic type arguments are erased.
 */
@Suppress("UNCHECKED_CAST")
object XcodeProjectModelApiRemoteApiDescriptorImpl : RemoteApiDescriptor<XcodeProjectModelApi> {
  /**
   * Builds a fresh descriptor array on every lookup; an unknown name falls to the else branch,
   * which throws IllegalStateException. The order of ParameterDescriptor entries in each branch is
   * the order in which call reads args, so reordering one side alone hands values to the wrong
   * parameter.
   */
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "xcodeTargetNames" -> {
        // Three Data parameters; in call they arrive as args[0] ProjectRootId, args[1] String
        // project name and args[2] TaskType.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "type",
            RemoteKind.Data(fleet.protocol.run.TaskType.Companion.serializer()),
          ),
        )
        // A List<String> result is serialized element by element with the String serializer, and
        // an empty list is a valid value.
        val returnKind = RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(kotlin.String.serializer()))

        // The name passed to RpcSignature repeats the when key, so a signature found under
        // "xcodeTargetNames" reports that same method name.
        RpcSignature("xcodeTargetNames", parameters, returnKind)
      }

      "xcodeProjectNames" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
        )
        // Same List<String> shape as xcodeTargetNames, but it needs only the project root.
        val returnKind = RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(kotlin.String.serializer()))

        RpcSignature("xcodeProjectNames", parameters, returnKind)
      }

      "xcodeProjectState" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
        )
        // The element serializer describes each MercuryXcodeProjectState item, and the Flow kind
        // below wraps it, so the result is a stream rather than one value.
        val elementKind = RemoteKind.Data(MercuryXcodeProjectState.Companion.serializer())
        // Flow result kind with false as its flag, unlike the ReceiveChannel kinds in this object,
        // which pass true.
        val returnKind = RemoteKind.Flow(elementKind, false)

        RpcSignature("xcodeProjectState", parameters, returnKind)
      }

      "findTestLocation" -> {
        // projectRoot is nullable here, so a caller may send null, and call casts args[0] to
        // ProjectRootId? to match. In call this method is reached through TeamCityTestResolverApi.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRoot",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer().nullable),
          ),
          ParameterDescriptor(
            "attributes",
            RemoteKind.Data(fleet.plugins.teamcity.protocol.TeamCityAttributes.Companion.serializer()),
          ),
        )
        val returnKind = RemoteKind.Data(fleet.api.Location.Companion.serializer())

        RpcSignature("findTestLocation", parameters, returnKind)
      }

      "selectXcodeDevelopmentTeam" -> {
        // Parameter order projectRootId, requestor, task matches args[0], args[1] and args[2] in
        // call.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "requestor",
            RemoteKind.Data(fleet.mercury.protocol.RequestorId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "task",
            RemoteKind.Data(fleet.protocol.run.RunTask.Companion.serializer()),
          ),
        )
        // A single Boolean returned as plain data, unlike the isValid methods, whose answers come
        // over a channel.
        val returnKind = RemoteKind.Data(kotlin.Boolean.serializer())

        RpcSignature("selectXcodeDevelopmentTeam", parameters, returnKind)
      }

      "isValidXcodeTest" -> {
        // Only the last parameter, methodName, accepts null, and call casts args[4] to String? to
        // match. A null in any of the first four slots fails at its non-null cast in call.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "targetName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "suiteName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "methodName",
            RemoteKind.Data(kotlin.String.serializer().nullable),
          ),
        )
        // Each channel element is one Boolean, so the answer arrives as channel elements rather
        // than as one returned value.
        val elementKind = RemoteKind.Data(kotlin.Boolean.serializer())
        val returnKind = RemoteKind.ReceiveChannel(elementKind, true)

        RpcSignature("isValidXcodeTest", parameters, returnKind)
      }

      "isValidXcodeTargetName" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "targetName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "type",
            RemoteKind.Data(fleet.protocol.run.TaskType.Companion.serializer()),
          ),
        )
        val elementKind = RemoteKind.Data(kotlin.Boolean.serializer())
        val returnKind = RemoteKind.ReceiveChannel(elementKind, true)

        RpcSignature("isValidXcodeTargetName", parameters, returnKind)
      }

      "findTargetCandidates" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "file",
            RemoteKind.Data(fleet.api.ProtocolPath.Companion.serializer()),
          ),
        )
        // The serializer is made nullable, so the callee may return null instead of an
        // XcodeTargetCandidates value.
        val returnKind = RemoteKind.Data(fleet.mercury.protocol.XcodeTargetCandidates.Companion.serializer().nullable)

        RpcSignature("findTargetCandidates", parameters, returnKind)
      }

      "isValidXcodeBuildConfigurationName" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "targetName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "configurationName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
        )
        val elementKind = RemoteKind.Data(kotlin.Boolean.serializer())
        val returnKind = RemoteKind.ReceiveChannel(elementKind, true)

        RpcSignature("isValidXcodeBuildConfigurationName", parameters, returnKind)
      }

      "setBundleIdentifier" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "task",
            RemoteKind.Data(fleet.protocol.run.RunTask.Companion.serializer()),
          ),
          ParameterDescriptor(
            "bundleId",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
        )
        val returnKind = RemoteKind.Data(kotlin.Boolean.serializer())

        RpcSignature("setBundleIdentifier", parameters, returnKind)
      }

      "getSelectXcodeDevelopmentTeamRequestFlow" -> {
        // Takes the same projectRootId and RequestorId pair as selectXcodeDevelopmentTeam, but
        // without a RunTask.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "requestor",
            RemoteKind.Data(fleet.mercury.protocol.RequestorId.Companion.serializer()),
          ),
        )
        // Each flow element is a SelectXcodeDevelopmentTeamRequest, and the Flow kind below
        // carries the same false flag as xcodeProjectState.
        val elementKind = RemoteKind.Data(SelectXcodeDevelopmentTeamRequest.Companion.serializer())
        val returnKind = RemoteKind.Flow(elementKind, false)

        RpcSignature("getSelectXcodeDevelopmentTeamRequestFlow", parameters, returnKind)
      }

      "xcodeTests" -> {
        // suiteName is the only nullable parameter here, so call casts args[3] to String?.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "targetName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "suiteName",
            RemoteKind.Data(kotlin.String.serializer().nullable),
          ),
        )
        val returnKind = RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(kotlin.String.serializer()))

        RpcSignature("xcodeTests", parameters, returnKind)
      }

      "findTestRunTasks" -> {
        // The third parameter is a map from UID to TeamCityAttributes, serialized with
        // MapSerializer; in call it is cast unchecked to Map<UID, TeamCityAttributes>.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRoot",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer().nullable),
          ),
          ParameterDescriptor(
            "parentRunTask",
            RemoteKind.Data(fleet.protocol.run.RunTask.Companion.serializer()),
          ),
          ParameterDescriptor(
            "testsWithAttributes",
            RemoteKind.Data(kotlinx.serialization.builtins.MapSerializer(fleet.util.UID.Companion.serializer(), fleet.plugins.teamcity.protocol.TeamCityAttributes.Companion.serializer())),
          ),
        )
        // The result maps each RunTask to a set of UIDs, the same key type as the input map. For
        // an input {u1→a1, u2→a2}, a value of this shape is {task→{u1, u2}}.
        val returnKind = RemoteKind.Data(kotlinx.serialization.builtins.MapSerializer(fleet.protocol.run.RunTask.Companion.serializer(), kotlinx.serialization.builtins.SetSerializer(fleet.util.UID.Companion.serializer())))

        RpcSignature("findTestRunTasks", parameters, returnKind)
      }

      "waitForSymbolsToLoadInTests" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "waitForTests",
            RemoteKind.Data(kotlin.Boolean.serializer()),
          ),
        )
        // A Unit return is still described as Data with Unit.serializer, so the reply carries a
        // value to decode even though the method yields nothing useful.
        val returnKind = RemoteKind.Data(kotlin.Unit.serializer())

        RpcSignature("waitForSymbolsToLoadInTests", parameters, returnKind)
      }

      "isValidXcodeProjectName" -> {
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
        )
        val elementKind = RemoteKind.Data(kotlin.Boolean.serializer())
        val returnKind = RemoteKind.ReceiveChannel(elementKind, true)

        RpcSignature("isValidXcodeProjectName", parameters, returnKind)
      }

      "xcodeBuildConfigurations" -> {
        // Takes the projectRootId, projectName and targetName triple of
        // isValidXcodeBuildConfigurationName, without configurationName, and returns names as
        // List<String>.
        val parameters = arrayOf<ParameterDescriptor>(
          ParameterDescriptor(
            "projectRootId",
            RemoteKind.Data(fleet.api.ProjectRootId.Companion.serializer()),
          ),
          ParameterDescriptor(
            "projectName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
          ParameterDescriptor(
            "targetName",
            RemoteKind.Data(kotlin.String.serializer()),
          ),
        )
        val returnKind = RemoteKind.Data(kotlinx.serialization.builtins.ListSerializer(kotlin.String.serializer()))

        RpcSignature("xcodeBuildConfigurations", parameters, returnKind)
      }

      else -> error("$apiFqn does not have method $methodName")
    }
  }

  /**
   * Dispatches one decoded call to impl. args must already hold decoded values in the order
   * getSignature lists, since each slot is cast by index with no count or type check beforehand. A
   * short array throws ArrayIndexOutOfBoundsException, and a value of the wrong type throws
   * ClassCastException.
   */
  override suspend fun call(impl: XcodeProjectModelApi, methodName: String, args: Array<Any?>): Any? {
    // The two TeamCity branches cast impl to TeamCityTestResolverApi, so an implementation that
    // does not also implement that interface fails with ClassCastException on those two names. The
    // other branches call it directly.
    return when (methodName) {
      "xcodeTargetNames" -> impl.xcodeTargetNames(args[0] as fleet.api.ProjectRootId, args[1] as String, args[2] as fleet.protocol.run.TaskType)

      "xcodeProjectNames" -> impl.xcodeProjectNames(args[0] as fleet.api.ProjectRootId)

      "xcodeProjectState" -> impl.xcodeProjectState(args[0] as fleet.api.ProjectRootId)

      "findTestLocation" -> (impl as TeamCityTestResolverApi).findTestLocation(args[0] as fleet.api.ProjectRootId?, args[1] as TeamCityAttributes)

      "selectXcodeDevelopmentTeam" -> impl.selectXcodeDevelopmentTeam(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.RequestorId, args[2] as fleet.protocol.run.RunTask)

      "isValidXcodeTest" -> impl.isValidXcodeTest(args[0] as fleet.api.ProjectRootId, args[1] as String, args[2] as String, args[3] as String, args[4] as String?)

      "isValidXcodeTargetName" -> impl.isValidXcodeTargetName(args[0] as fleet.api.ProjectRootId, args[1] as String, args[2] as String, args[3] as fleet.protocol.run.TaskType)

      "findTargetCandidates" -> impl.findTargetCandidates(args[0] as fleet.api.ProjectRootId, args[1] as fleet.api.ProtocolPath)

      "isValidXcodeBuildConfigurationName" -> impl.isValidXcodeBuildConfigurationName(args[0] as fleet.api.ProjectRootId, args[1] as String, args[2] as String, args[3] as String)

      "setBundleIdentifier" -> impl.setBundleIdentifier(args[0] as fleet.api.ProjectRootId, args[1] as fleet.protocol.run.RunTask, args[2] as String)

      "getSelectXcodeDevelopmentTeamRequestFlow" -> impl.getSelectXcodeDevelopmentTeamRequestFlow(args[0] as fleet.api.ProjectRootId, args[1] as fleet.mercury.protocol.RequestorId)

      "xcodeTests" -> impl.xcodeTests(args[0] as fleet.api.ProjectRootId, args[1] as String, args[2] as String, args[3] as String?)

      "findTestRunTasks" -> (impl as TeamCityTestResolverApi).findTestRunTasks(args[0] as fleet.api.ProjectRootId?, args[1] as fleet.protocol.run.RunTask, args[2] as Map<fleet.util.UID, TeamCityAttributes>)

      "waitForSymbolsToLoadInTests" -> {
        // Called only for its effect, and whatever the method returns is not forwarded.
        impl.waitForSymbolsToLoadInTests(args[0] as fleet.api.ProjectRootId, args[1] as Boolean)
        // An explicit Unit keeps the result in line with the Unit serializer that getSignature
        // declares for this method.
        Unit
      }

      "isValidXcodeProjectName" -> impl.isValidXcodeProjectName(args[0] as fleet.api.ProjectRootId, args[1] as String)

      "xcodeBuildConfigurations" -> impl.xcodeBuildConfigurations(args[0] as fleet.api.ProjectRootId, args[1] as String, args[2] as String)

      else -> error("$apiFqn does not have method $methodName")
    }
  }

  /**
   * Caller-side counterpart to call: the returned XcodeProjectModelApiClientStub is constructed
   * with proxy, a suspend function that takes a method name and an argument array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): XcodeProjectModelApi {
    return XcodeProjectModelApiClientStub(proxy)
  }

  /**
   * The interface's fully qualified name, read by the else branches of both getSignature and call
   * when building the unknown-method error text.
   */
  override val apiFqn: String
    get() = "fleet.mercury.protocol.XcodeProjectModelApi"
}
