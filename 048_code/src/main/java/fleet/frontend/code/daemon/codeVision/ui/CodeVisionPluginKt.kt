/*
 * Registers Code Vision renderers and turns element data into views. register wraps a plugin in a
 * builder adapter and passes it to codeVisionRenderer. codeVisionRenderer stores the adapter in a
 * CodeVisionElementViewBuilderEntity keyed by class, and codeVisionPlugin builds such a plugin
 * from two lambdas. At render time, buildCodeVisionElement looks up the builder by the element's
 * runtime class. So an element only gets a real view once its class has been registered.
 */
@file:JvmName("CodeVisionPluginKt")

package fleet.frontend.code.daemon.codeVision.ui

import com.jetbrains.rhizomedb.entity

import fleet.common.document.DocumentEntity
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.logging.KLoggers

import kotlinx.serialization.modules.PolymorphicModuleBuilder
import kotlinx.serialization.serializer

import kotlin.reflect.KClass

/**
 * Widening the builder's type is what lets a single entity attribute hold builders for any data
 * subclass.
 */
@ContributionPoint
fun <T : DaemonApi.CodeVisionElementData> ContributionScope.codeVisionRenderer(kClass: KClass<T>, builder: CodeVisionElementViewBuilder<T>) {
  new(CodeVisionElementViewBuilderEntity) {
    it[CodeVisionElementViewBuilderEntity.KClassAttr] = kClass
    // The builder is only ever invoked with elements of kClass, looked up by their runtime class
    @Suppress("UNCHECKED_CAST")
    it[CodeVisionElementViewBuilderEntity.BuilderAttr] = builder as CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData>
  }
}

@ContributionPoint
inline fun <reified T : DaemonApi.CodeVisionElementData> ContributionScope.register(
  plugin: CodeVisionPlugin<T>
) {
  // The reified T supplies the class key, so the adapter only forwards to the plugin's typed
  // methods.
  codeVisionRenderer(
    T::class,
    object : CodeVisionElementViewBuilder<T> {
      override fun build(element: T): CodeVisionElementView =
        plugin.buildCodeVisionElement(element)

      override fun enabled(documentEntity: DocumentEntity): Boolean =
        plugin.enabled(documentEntity)
    }
  )
}

inline fun <reified T : DaemonApi.CodeVisionElementData> codeVisionPlugin(
  noinline enabled: (DocumentEntity) -> Boolean = { true },
  noinline elementViewBuilder: (T) -> CodeVisionElementView,
): CodeVisionPlugin<T> {
  return object : CodeVisionPlugin<T> {
    override fun registerProtocolDataElements(): PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit {
      return {
        // Because T is reified, its serializer is resolved where codeVisionPlugin is called.
        subclass<T>(T::class, serializer<T>())
      }
    }

    override fun buildCodeVisionElement(protocolDataElement: T): CodeVisionElementView =
      elementViewBuilder.invoke(protocolDataElement)

    override fun enabled(documentEntity: DocumentEntity): Boolean =
      enabled.invoke(documentEntity)
  }
}

fun buildCodeVisionElement(protocolDataElement: DaemonApi.CodeVisionElementData, documentEntity: DocumentEntity): CodeVisionElementView? {
  // The lookup matches the exact runtime class, so a subclass of a registered type finds no
  // builder.
  val builderForClass: CodeVisionElementViewBuilder<DaemonApi.CodeVisionElementData>? = entity(CodeVisionElementViewBuilderEntity.KClassAttr, protocolDataElement::class)?.builder
  if (builderForClass == null) {
    val logger = KLoggers.logger(CodeVisionPlugin::class)
    logger.warn { "Failed to build Code Vision element for ${protocolDataElement::class}" }
    // A missing builder yields an error view instead of null, which keeps it apart from the
    // disabled case below.
    return ErrorElementView
  } else {
    // The builder's enabled check runs on every call for this document, and when it is false no
    // element is shown.
    return if (builderForClass.enabled(documentEntity)) {
      builderForClass.build(protocolDataElement)
    }
    else {
      null
    }
  }
}
