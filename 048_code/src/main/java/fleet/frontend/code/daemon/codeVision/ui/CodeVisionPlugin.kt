/*
 * A plugin supplies three things for one Code Vision data type: a serialization registration, a
 * view factory for that data, and a check for each document.
 */
package fleet.frontend.code.daemon.codeVision.ui

import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.serialization.modules.PolymorphicModuleBuilder

interface CodeVisionPlugin<T : DaemonApi.CodeVisionElementData> {
  /**
   * The returned block adds the plugin's data subclass to a polymorphic serializers module for the
   * base element data type.
   */
  fun registerProtocolDataElements(): PolymorphicModuleBuilder<in DaemonApi.CodeVisionElementData>.() -> Unit
  fun buildCodeVisionElement(protocolDataElement: T): CodeVisionElementView
  fun enabled(documentEntity: DocumentEntity): Boolean
}
