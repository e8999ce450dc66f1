/*
 * Implements the completion API by forwarding every call to invocationHandler with the method
 * name, its arguments in declaration order and the caller's continuation. No method does work of
 * its own. The handler decides whether to return a value at once or to suspend. Each result is
 * cast back to the method's declared response type.
 */
package fleet.plugins.dotnet.common.api

import fleet.api.FileAddress
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The name passed to the handler is the interface member's name, spelled as a string literal.
 */
class MsBuildProjectCompletionApiClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : MsBuildProjectCompletionApi {
  override suspend fun getProjectReferences(projectPath: FileAddress): MsBuildProjectCompletionResponse<List<ProjectReferenceItem>> {
    // If the handler returns COROUTINE_SUSPENDED, the call suspends until the continuation is
    // resumed; any other value is the result. The cast checks only the response class, since the
    // type argument is erased.
    return suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("getProjectReferences", arrayOf<Any?>(projectPath), c) } as MsBuildProjectCompletionResponse<List<ProjectReferenceItem>>
  }

  override suspend fun getAvailableProjectLanguageVersions(projectPath: FileAddress): MsBuildProjectCompletionResponse<List<LangVersionItem>> {
    return suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("getAvailableProjectLanguageVersions", arrayOf<Any?>(projectPath), c) } as MsBuildProjectCompletionResponse<List<LangVersionItem>>
  }

  override suspend fun getAvailableTargetFrameworks(projectPath: FileAddress): MsBuildProjectCompletionResponse<List<FrameworkItem>> {
    return suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("getAvailableTargetFrameworks", arrayOf<Any?>(projectPath), c) } as MsBuildProjectCompletionResponse<List<FrameworkItem>>
  }

  override suspend fun getPackages(projectPath: FileAddress, searchString: String): MsBuildProjectCompletionResponse<PackageItemsResults> {
    // The argument array holds projectPath first, then searchString.
    return suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("getPackages", arrayOf<Any?>(projectPath, searchString), c) } as MsBuildProjectCompletionResponse<PackageItemsResults>
  }

  override suspend fun getPackageVersions(projectPath: FileAddress, packageId: String): MsBuildProjectCompletionResponse<PackageVersionsResults> {
    // As with getPackages, packageId is the second array element.
    return suspendCoroutineUninterceptedOrReturn { c -> invocationHandler("getPackageVersions", arrayOf<Any?>(projectPath, packageId), c) } as MsBuildProjectCompletionResponse<PackageVersionsResults>
  }
}
