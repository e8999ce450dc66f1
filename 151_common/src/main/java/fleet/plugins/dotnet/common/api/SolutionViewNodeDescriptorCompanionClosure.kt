/*
 * Builds, on demand, the kotlinx.serialization serializer for the sealed
 * SolutionViewNodeDescriptor hierarchy. The object is itself a function with no arguments. invoke
 * lists the subclasses and their generated serializers in two parallel arrays and hands them to
 * SealedClassSerializer, which maps each concrete node type to its serializer under the base
 * serial name.
 */
package fleet.plugins.dotnet.common.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

internal object SolutionViewNodeDescriptorCompanionClosure : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(): KSerializer<Any> {
    val entityClass: KClass<SolutionViewNodeDescriptor> = SolutionViewNodeDescriptor::class
    // Index i here must name the class whose serializer sits at index i in sealedSerializers.
    // SealedClassSerializer pairs the two arrays by position and rejects arrays of different
    // lengths. A subclass added to the hierarchy but not to both arrays cannot be serialized
    // through this serializer.
    val sealedSubclasses: Array<KClass<out SolutionViewNodeDescriptor>> = arrayOf(
      SolutionViewNodeDescriptor.SolutionViewDependencyNode::class,
      SolutionViewNodeDescriptor.SolutionViewNewItemProjectNode::class,
      SolutionViewNodeDescriptor.SolutionViewNewSolutionFolderNode::class,
      SolutionViewNodeDescriptor.SolutionViewNoPresenterNode::class,
      SolutionViewNodeDescriptor.SolutionViewNonDotnetProjectNode::class,
      SolutionViewNodeDescriptor.SolutionViewPackageDependencyNode::class,
      SolutionViewNodeDescriptor.SolutionViewPackagesDependencyNode::class,
      SolutionViewNodeDescriptor.SolutionViewProjectDependencyNode::class,
      SolutionViewNodeDescriptor.SolutionViewProjectFileNode::class,
      SolutionViewNodeDescriptor.SolutionViewProjectFolderNode::class,
      SolutionViewNodeDescriptor.SolutionViewProjectNode::class,
      SolutionViewNodeDescriptor.SolutionViewProjectsDependencyNode::class,
      SolutionViewNodeDescriptor.SolutionViewSolutionFolderNode::class,
      SolutionViewNodeDescriptor.SolutionViewSolutionNode::class,
    )
    val sealedSerializers: Array<KSerializer<out SolutionViewNodeDescriptor>> = arrayOf(
      SolutionViewNodeDescriptor.SolutionViewDependencyNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewNewItemProjectNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewNewSolutionFolderNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewNoPresenterNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewNonDotnetProjectNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewPackageDependencyNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewPackagesDependencyNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewProjectDependencyNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewProjectFileNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewProjectFolderNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewProjectNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewProjectsDependencyNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewSolutionFolderNode.serializer(),
      SolutionViewNodeDescriptor.SolutionViewSolutionNode.serializer(),
    )
    // The unchecked cast to KSerializer<Any> is what the UNCHECKED_CAST suppression covers, and a
    // new serializer is built on every invoke.
    return SealedClassSerializer(
      serialName = "fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor",
      baseClass = entityClass,
      subclasses = sealedSubclasses,
      subclassSerializers = sealedSerializers,
    ) as KSerializer<Any>
  }
}
